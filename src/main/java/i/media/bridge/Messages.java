/*
 * Message classes carried between Dart and the media player and texture size host APIs. Requests
 * arrive as decoded maps and are built by static fromMap methods; replies and events become maps
 * through toMap. Requests that name a player extend PlayerRequest, whose read fills the shared
 * playerId before each subclass reads its own keys. PlayerListenerFlutterApi runs the other way,
 * posting event maps to Dart channels, while the two interfaces list the methods that the setup
 * objects bind.
 */
package i.media.bridge;

import static media.bridge.FltMedia.toDouble;
import static media.bridge.FltMedia.toLong;
import static media.bridge.FltMedia.map;

import app.media.bridge.MediaMessages.TimelineId;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import java.util.HashMap;
import java.util.Map;
import media.bridge.FltMedia.FltTimeRange;

/**
 * Pigeon-style messages of the media player and texture size APIs: each class travels as a map of its fields over
 * StandardMessageCodec; a request naming a player carries it as {"playerId": {"id": n}}.
 */
public class Messages {

    public static class PlayerIdMessage {
        private Long id;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }

        /**
         * Serialised as {"id": id}; requests and events nest this same map under "playerId".
         */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            return map;
        }

        /**
         * A null map yields null rather than an empty message, so callers must accept a null
         * result.
         */
        public static PlayerIdMessage fromMap(Map<String, Object> map) {
            if (map == null) return null;
            PlayerIdMessage result = new PlayerIdMessage();
            // The conversion goes through toLong rather than a cast because StandardMessageCodec
            // decodes whole numbers that fit in 32 bits as Integer.
            result.id = toLong(map.get("id"));
            return result;
        }
    }

    /** Base of the requests that name a player. */
    public static class PlayerRequest {
        /**
         * Shared by every request subclass and set only through read.
         */
        protected PlayerIdMessage playerId;

        public PlayerIdMessage getPlayerId() { return playerId; }

        /**
         * Fills playerId from the nested "playerId" value and returns this, typed as the caller's
         * subclass, so each fromMap can write new X().read(map) and keep X's type. The cast is
         * unchecked; T is inferred from the assignment target.
         */
        protected <T extends PlayerRequest> T read(Map<String, Object> map) {
            playerId = PlayerIdMessage.fromMap(map(map.get("playerId")));
            @SuppressWarnings("unchecked") T self = (T) this;
            return self;
        }
    }

    public static class PlayerListenerMessage extends PlayerRequest {
        private Long onPlayerListenerId;

        public Long getOnPlayerListenerId() { return onPlayerListenerId; }

        public static PlayerListenerMessage fromMap(Map<String, Object> map) {
            if (map == null) return null;
            // read runs first so the player id is filled before this class's own key.
            PlayerListenerMessage result = new PlayerListenerMessage().read(map);
            result.onPlayerListenerId = toLong(map.get("onPlayerListenerId"));
            return result;
        }
    }

    public static class PlayRangeMessage extends PlayerRequest {
        private FltTimeRange range;

        public FltTimeRange getRange() { return range; }

        public static PlayRangeMessage fromMap(Map<String, Object> map) {
            if (map == null) return null;
            PlayRangeMessage result = new PlayRangeMessage().read(map);
            // The nested "range" value is decoded by FltTimeRange's own fromMap.
            result.range = FltTimeRange.fromMap(map(map.get("range")));
            return result;
        }
    }

    public static class DurationModeMessage extends PlayerRequest {
        private Long durationMode;

        public Long getDurationMode() { return durationMode; }

        public static DurationModeMessage fromMap(Map<String, Object> map) {
            if (map == null) return null;
            DurationModeMessage result = new DurationModeMessage().read(map);
            result.durationMode = toLong(map.get("durationMode"));
            return result;
        }
    }

    /** Width and height in logical pixels. */
    public static class SurfaceSizeMessage extends PlayerRequest {
        private Double width;
        private Double height;

        public Double getWidth() { return width; }
        public Double getHeight() { return height; }

        public static SurfaceSizeMessage fromMap(Map<String, Object> map) {
            if (map == null) return null;
            SurfaceSizeMessage result = new SurfaceSizeMessage().read(map);
            result.width = toDouble(map.get("width"));
            result.height = toDouble(map.get("height"));
            return result;
        }
    }

    public static class AutoRedrawMessage extends PlayerRequest {
        private Boolean flag;

        public Boolean getFlag() { return flag; }

        public static AutoRedrawMessage fromMap(Map<String, Object> map) {
            if (map == null) return null;
            AutoRedrawMessage result = new AutoRedrawMessage().read(map);
            // Read with a plain cast: a non-boolean "flag" throws ClassCastException, which
            // bindAsync reports to Dart as an error; a missing key leaves null.
            result.flag = (Boolean) map.get("flag");
            return result;
        }
    }

    public static class AttachTimelineMessage extends PlayerRequest {
        private TimelineId timeline;

        public TimelineId getTimeline() { return timeline; }

        public static AttachTimelineMessage fromMap(Map<String, Object> map) {
            if (map == null) return null;
            AttachTimelineMessage result = new AttachTimelineMessage().read(map);
            // TimelineId is the video editor API's message type, decoded by its own fromMap from
            // the nested "timeline" value.
            result.timeline = TimelineId.fromMap(map(map.get("timeline")));
            return result;
        }
    }

    /** timestamp in milliseconds; draw renders the frame there. */
    public static class SeekMessage extends PlayerRequest {
        private Long timestamp;
        private Boolean draw;

        public Long getTimestamp() { return timestamp; }
        public Boolean getDraw() { return draw; }

        public static SeekMessage fromMap(Map<String, Object> map) {
            if (map == null) return null;
            SeekMessage result = new SeekMessage().read(map);
            result.timestamp = toLong(map.get("timestamp"));
            // Plain Boolean cast, as for AutoRedrawMessage.flag: a missing key leaves null and a
            // wrong type throws.
            result.draw = (Boolean) map.get("draw");
            return result;
        }
    }

    public static class NumberOfLoopsMessage extends PlayerRequest {
        private Long numberOfLoops;

        public Long getNumberOfLoops() { return numberOfLoops; }

        public static NumberOfLoopsMessage fromMap(Map<String, Object> map) {
            if (map == null) return null;
            NumberOfLoopsMessage result = new NumberOfLoopsMessage().read(map);
            result.numberOfLoops = toLong(map.get("numberOfLoops"));
            return result;
        }
    }

    /**
     * Reply of getTextureId, sent as {"textureId": id}.
     */
    public static class TextureIdMessage {
        private Long textureId;

        public void setTextureId(Long textureId) { this.textureId = textureId; }

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("textureId", textureId);
            return map;
        }
    }

    /**
     * Shared reply of the boolean queries isPlaying2 and getAutoRedrawWhenTimelineChanged2, sent
     * as {"value": b}.
     */
    public static class BoolResultMessage {
        private Boolean value;

        public void setValue(Boolean value) { this.value = value; }

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("value", value);
            return map;
        }
    }

    /**
     * Reply of getCurrentTime2, sent as {"currentTime": t}.
     */
    public static class CurrentTimeMessage {
        private Double currentTime;

        public void setCurrentTime(Double currentTime) { this.currentTime = currentTime; }

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("currentTime", currentTime);
            return map;
        }
    }

    /**
     * Reply of getMaxTextureSize, sent as {"value": n}; value has no setter and is set only by
     * fromMap.
     */
    public static class TextureSizeResult {
        private Long value;

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("value", value);
            return map;
        }

        public static TextureSizeResult fromMap(Map<String, Object> map) {
            TextureSizeResult result = new TextureSizeResult();
            result.value = toLong(map.get("value"));
            return result;
        }
    }

    /** Base of the listener events: the Dart listener's id and the player's. */
    public static class PlayerEvent {
        private Long listenerId;
        private PlayerIdMessage playerId;

        public void setListenerId(Long listenerId) { this.listenerId = listenerId; }
        public PlayerIdMessage getPlayerId() { return playerId; }
        public void setPlayerId(PlayerIdMessage playerId) { this.playerId = playerId; }

        /**
         * Base map of every event. playerId is nested as its own map, or null when unset;
         * subclasses add their keys to this same map.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("listenerId", listenerId);
            map.put("playerId", playerId == null ? null : playerId.toMap());
            return map;
        }
    }

    /**
     * Carries only the base fields: the listener and player ids.
     */
    public static class PlayFinishEvent extends PlayerEvent {
    }

    /**
     * Carries only the base fields, like PlayFinishEvent.
     */
    public static class RenderFrameFinishEvent extends PlayerEvent {
    }

    public static class PlayProgressEvent extends PlayerEvent {
        private Double time;
        private Double progress;

        public void setTime(Double time) { this.time = time; }
        public void setProgress(Double progress) { this.progress = progress; }

        /**
         * Builds on the base map instead of replacing it, so Dart gets listenerId and playerId
         * alongside time and progress.
         */
        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = super.toMap();
            map.put("time", time);
            map.put("progress", progress);
            return map;
        }
    }

    /** States are SkyMediaPlayer.PlayState ordinals. */
    public static class PlayStateChangedEvent extends PlayerEvent {
        private Long fromState;
        private Long toState;

        public void setFromState(Long fromState) { this.fromState = fromState; }
        public void setToState(Long toState) { this.toState = toState; }

        /**
         * Adds both states to the base map, so one event holds ids, the old state and the new one.
         */
        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = super.toMap();
            map.put("fromState", fromState);
            map.put("toState", toState);
            return map;
        }
    }

    /** Served on "dev.flutter.pigeon.MediaPlayerHostApi.<method>" (see MediaPlayerHostApiSetup). */
    public interface MediaPlayerHostApi {
        PlayerIdMessage create();
        TextureIdMessage getTextureId(PlayerIdMessage request);
        void setSurfaceSize2(SurfaceSizeMessage request);
        void attachTimeline2(AttachTimelineMessage request);
        void detachTimeline2(PlayerIdMessage request);
        void setPlayerListener(PlayerListenerMessage request);
        void setPlayRange(PlayRangeMessage request);
        void setDurationMode2(DurationModeMessage request);
        void setNumberOfLoops2(NumberOfLoopsMessage request);
        void setAutoRedrawWhenTimelineChanged2(AutoRedrawMessage request);
        BoolResultMessage getAutoRedrawWhenTimelineChanged2(PlayerIdMessage request);
        void play2(PlayerIdMessage request);
        void pause2(PlayerIdMessage request);
        void seek2(SeekMessage request);
        BoolResultMessage isPlaying2(PlayerIdMessage request);
        CurrentTimeMessage getCurrentTime2(PlayerIdMessage request);
        void redrawLastFrame2(PlayerIdMessage request);
        void reset2(PlayerIdMessage request);
        void destroy2(PlayerIdMessage request);
    }

    /** Served on "dev.flutter.pigeon.TextureSizeHostApi.getMaxTextureSize". */
    public interface TextureSizeHostApi {
        TextureSizeResult getMaxTextureSize();
    }

    /** Player events sent to Dart on "dev.flutter.pigeon.PlayerListenerFlutterApi.<method>". */
    public static class PlayerListenerFlutterApi {
        /**
         * Each send opens its channel on this messenger.
         */
        private final BinaryMessenger binaryMessenger;

        public PlayerListenerFlutterApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        /**
         * A channel object is built for every send. The callback runs once Dart answers, including
         * the empty reply when no Dart handler is set, and always receives null, discarding what
         * Dart sent back.
         */
        private void send(String method, PlayerEvent event, Reply<Void> callback) {
            new BasicMessageChannel<Object>(binaryMessenger, "dev.flutter.pigeon.PlayerListenerFlutterApi." + method,
                    StandardMessageCodec.INSTANCE).send(event.toMap(), reply -> callback.reply(null));
        }

        /**
         * Each event type goes to a channel named after its method; the four methods differ only
         * in that name.
         */
        public void onPlayFinish(PlayFinishEvent event, Reply<Void> callback) { send("onPlayFinish", event, callback); }
        public void onPlayProgress(PlayProgressEvent event, Reply<Void> callback) { send("onPlayProgress", event, callback); }
        public void onPlayStateChanged(PlayStateChangedEvent event, Reply<Void> callback) { send("onPlayStateChanged", event, callback); }
        public void onRenderFrameFinish(RenderFrameFinishEvent event, Reply<Void> callback) { send("onRenderFrameFinish", event, callback); }
    }
}
