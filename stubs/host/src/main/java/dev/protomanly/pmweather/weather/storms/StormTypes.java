// Stand-in for the pmweather mod's StormTypes: the storm kinds the stand-in storms use.
package dev.protomanly.pmweather.weather.storms;

public class StormTypes {
    public static final StormType SQUALL = new StormType("squall", false);
    public static final StormType SUPERCELL = new StormType("supercell", true);
    public static final StormType FIRE_WHIRL = new StormType("fire_whirl", true);
    public static final StormType CYCLONE = new StormType("cyclone", false);
}
