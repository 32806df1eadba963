// Stand-in for FML's IExtensionPoint: marker of what ModContainer.registerExtensionPoint keeps.
package net.neoforged.fml;

public interface IExtensionPoint {
}
