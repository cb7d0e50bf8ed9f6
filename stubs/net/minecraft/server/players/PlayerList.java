// Stand-in for Minecraft's PlayerList: system messages to all players go to the server log, as on a dedicated server.
package net.minecraft.server.players;

import com.mojang.logging.LogUtils;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;

public class PlayerList {
    private static final Logger LOGGER = LogUtils.getLogger();

    public void broadcastSystemMessage(Component message, boolean overlay) {
        LOGGER.info("[Chat] {}", message.getString());
    }
}
