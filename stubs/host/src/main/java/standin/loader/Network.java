// Stand-in for NeoForge's network layer: one client connected in-process. Payloads are encoded with their
// registered STREAM_CODEC to bytes and decoded again before the other side's handler runs.
package standin.loader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class Network {
    private record Entry<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Entry<?>> TO_SERVER = new HashMap<>();
    private static final Map<ResourceLocation, Entry<?>> TO_CLIENT = new HashMap<>();
    private static ServerPlayer player;

    private Network() {}

    // the client's player on the server; null disconnects
    public static void connect(ServerPlayer player) {
        Network.player = player;
    }

    public static <T extends CustomPacketPayload> void register(boolean toServer, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        (toServer ? TO_SERVER : TO_CLIENT).put(type.id(), new Entry<>(codec, handler));
    }

    // toServer: the server handler runs with the connected player; else the client handler runs (if a client is connected)
    public static void send(boolean toServer, CustomPacketPayload payload) {
        if (player == null) {
            if (toServer) {
                throw new IllegalStateException("No connection to a server: call Network.connect first");
            }
            return;
        }
        Entry<?> entry = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("No " + (toServer ? "server" : "client") + " handler for " + payload.type().id());
        }
        deliver(entry, payload, toServer ? player : Minecraft.getInstance().player);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Entry<T> entry, CustomPacketPayload payload, Player receiver) {
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf();
        entry.codec.encode(out, (T) payload);
        T decoded = entry.codec.decode(new RegistryFriendlyByteBuf(out.toByteArray()));
        entry.handler.handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // The task runs at once on the calling thread, whereas NeoForge queues it for the
                // main thread of the receiving side.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
