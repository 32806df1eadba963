// Stand-in for the pmweather mod's storm type: a name and whether storms of the type make tornadoes.
package dev.protomanly.pmweather.weather.storms;

public record StormType(String name, boolean tornadic) {
}
