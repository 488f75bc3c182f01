package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Stand-in for Fabric API's client command source, which no registry here serves: feedback is a
 * line in the player's chat.
 */
public class FabricClientCommandSource {
    public void sendFeedback(class_2561 message) {
        class_310.method_1551().field_1724.method_7353(message, false);
    }
}
