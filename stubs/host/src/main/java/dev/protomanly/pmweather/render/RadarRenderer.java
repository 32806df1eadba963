// Stand-in for the pmweather mod's radar renderer (client): the radar image is redrawn every 60th render call.
package dev.protomanly.pmweather.render;

public class RadarRenderer {
    public int redraws;
    private int frames;

    public void render() {
        if (frames++ % 60 == 0) {
            redraws++;
        }
    }
}
