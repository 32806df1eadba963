// Stand-in for FML's FMLEnvironment: the side, from system property standin.dist (CLIENT unless DEDICATED_SERVER).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    // final in FML; left settable here so a test can run the other side's branch
    public static Dist dist = "DEDICATED_SERVER".equals(System.getProperty("standin.dist")) ? Dist.DEDICATED_SERVER : Dist.CLIENT;
}
