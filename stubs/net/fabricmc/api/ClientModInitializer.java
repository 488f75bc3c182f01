package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's client entrypoint, which no registry here serves.
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
