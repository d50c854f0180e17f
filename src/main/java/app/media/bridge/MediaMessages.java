/*
 * Message types of the Flutter timeline bridge and the sender of export events to Dart. Requests
 * from Dart arrive as maps carried by StandardMessageCodec and are decoded by fromMap. Answers and
 * events are encoded by toMap, with one key for each field and null values included. A TimelineApi
 * implementation serves the requests. ExportEventApi sends progress, finish, error and cancel
 * questions that carry a callbackId, as ExportRequest does.
 */
package app.media.bridge;

import static media.bridge.FltMedia.toLong;
import static media.bridge.FltMedia.map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import java.util.HashMap;
import java.util.Map;
import media.bridge.FltMedia.FltEncodingParams;

/** Pigeon-style messages of the timeline API: each class travels as a map of its fields over StandardMessageCodec. */
public class MediaMessages {

    /**
     * Single-method callback. It carries the answers a TimelineApi method gives later, and Dart's
     * answers to ExportEventApi messages.
     */
    public interface Reply<T> {
        void success(T result);
    }

    public static class BoolResult {
        private Boolean value;

        public Boolean getValue() { return value; }
        public void setValue(Boolean value) { this.value = value; }

        /**
         * The key is always written, so a null value reaches Dart as an explicit null entry.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("value", value);
            return map;
        }

        public static BoolResult fromMap(Map<String, Object> map) {
            BoolResult result = new BoolResult();
            // A direct cast: a non-Boolean value under "value" throws ClassCastException, and a
            // missing key gives null.
            result.value = (Boolean) map.get("value");
            return result;
        }
    }

    public static class TimelineId {
        private Long id;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            return map;
        }

        public static TimelineId fromMap(Map<String, Object> map) {
            // A null map gives a null TimelineId, not an empty one, so a request without a
            // timeline keeps a null field.
            if (map == null) return null;
            TimelineId result = new TimelineId();
            result.id = toLong(map.get("id"));
            return result;
        }
    }

    /** params describes the timeline to the media SDK (its size and duration). */
    public static class CreateTimelineRequest {
        private Map<String, Object> params;

        public Map<String, Object> getParams() { return params; }

        public static CreateTimelineRequest fromMap(Map<String, Object> map) {
            if (map == null) return null;
            CreateTimelineRequest result = new CreateTimelineRequest();
            // params is kept as a raw map, and its keys are not checked here.
            result.params = map(map.get("params"));
            return result;
        }
    }

    public static class ExportRequest {
        private TimelineId timeline;
        private String filePath;
        private FltEncodingParams encodingParams;
        private Long callbackId;

        public TimelineId getTimeline() { return timeline; }
        public String getFilePath() { return filePath; }
        public FltEncodingParams getEncodingParams() { return encodingParams; }
        public Long getCallbackId() { return callbackId; }

        public static ExportRequest fromMap(Map<String, Object> map) {
            if (map == null) return null;
            ExportRequest result = new ExportRequest();
            // Nested objects arrive as maps of their own and are decoded by their own fromMap,
            // each given map() of the raw value.
            result.timeline = TimelineId.fromMap(map(map.get("timeline")));
            result.filePath = (String) map.get("filePath");
            result.encodingParams = FltEncodingParams.fromMap(map(map.get("encodingParams")));
            result.callbackId = toLong(map.get("callbackId"));
            return result;
        }
    }

    public static class SnapAtTimeRequest {
        private TimelineId timeline;
        private Double time;

        public TimelineId getTimeline() { return timeline; }
        public Double getTime() { return time; }

        public static SnapAtTimeRequest fromMap(Map<String, Object> map) {
            if (map == null) return null;
            SnapAtTimeRequest result = new SnapAtTimeRequest();
            result.timeline = TimelineId.fromMap(map(map.get("timeline")));
            Object time = map.get("time");
            // Any Number is accepted, so an integer 2 from the codec becomes 2.0 instead of
            // failing a Double cast.
            result.time = time == null ? null : ((Number) time).doubleValue();
            return result;
        }
    }

    public static class SnapshotImage {
        private byte[] imageData;

        public void setImageData(byte[] imageData) { this.imageData = imageData; }

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            // StandardMessageCodec sends a byte[] to Dart as a Uint8List.
            map.put("imageData", imageData);
            return map;
        }
    }

    public static class ExportCallbackId {
        private Long callbackId;

        public void setCallbackId(Long callbackId) { this.callbackId = callbackId; }

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("callbackId", callbackId);
            return map;
        }
    }

    public static class ExportError {
        private Long callbackId;
        private Long errorCode;

        public void setCallbackId(Long callbackId) { this.callbackId = callbackId; }
        public void setErrorCode(Long errorCode) { this.errorCode = errorCode; }

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("callbackId", callbackId);
            // Both keys are always present; an unset errorCode goes to Dart as null.
            map.put("errorCode", errorCode);
            return map;
        }
    }

    public static class ExportProgress {
        private Long callbackId;
        private Double ratio;
        private Double estimatedSecondsRemaining;

        public void setCallbackId(Long callbackId) { this.callbackId = callbackId; }
        public void setRatio(Double ratio) { this.ratio = ratio; }
        public void setEstimatedSecondsRemaining(Double value) { estimatedSecondsRemaining = value; }

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("callbackId", callbackId);
            map.put("ratio", ratio);
            // All three keys are written even when unset, so Dart always sees the same map shape.
            map.put("estimatedSecondsRemaining", estimatedSecondsRemaining);
            return map;
        }
    }

    /** Served on the channels "dev.flutter.pigeon.TimelineApi.<method>" (see VideoEditorHostApiSetup). */
    public interface TimelineApi {
        /**
         * Answers synchronously with the id of the new timeline.
         */
        TimelineId createTimeline2(CreateTimelineRequest param);
        void destroyTimeline(TimelineId timelineId);
        /**
         * Gives Dart no answer value.
         */
        void exportVideoAsync(ExportRequest request);
        /**
         * Takes a Reply, so the snapshot bytes can be delivered after this method returns.
         */
        void snapCurrentVideo(TimelineId timelineId, Reply<SnapshotImage> result);
        void snapVideoAtTime(SnapAtTimeRequest request, Reply<BoolResult> result);
    }

    /** Export events sent to Dart on "dev.flutter.pigeon.ExportEventApi.<method>". */
    public static class ExportEventApi {
        private final BinaryMessenger binaryMessenger;

        public ExportEventApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        /**
         * Builds a new BasicMessageChannel for each message. Only the name differs, made by
         * appending method to the prefix, for example
         * "dev.flutter.pigeon.ExportEventApi.onFinish".
         */
        private void send(String method, Map<String, Object> message, BasicMessageChannel.Reply<Object> reply) {
            new BasicMessageChannel<Object>(binaryMessenger, "dev.flutter.pigeon.ExportEventApi." + method,
                    StandardMessageCodec.INSTANCE).send(message, reply);
        }

        public void onProgress(ExportProgress arg, Reply<Void> callback) {
            // The content of Dart's reply is ignored; callback.success(null) runs once the
            // channel's reply arrives, whatever it holds.
            send("onProgress", arg.toMap(), reply -> callback.success(null));
        }

        public void onFinish(ExportCallbackId arg, Reply<Void> callback) {
            send("onFinish", arg.toMap(), reply -> callback.success(null));
        }

        public void onError(ExportError arg, Reply<Void> callback) {
            send("onError", arg.toMap(), reply -> callback.success(null));
        }

        /** Dart answers with a BoolResult map; no answer leaves the callback uncalled. */
        public void shouldBeCancelled(ExportCallbackId arg, Reply<BoolResult> callback) {
            send("shouldBeCancelled", arg.toMap(), reply -> {
                // BoolResult.fromMap then reads the reply's "value" key.
                if (reply instanceof Map) callback.success(BoolResult.fromMap(map(reply)));
            });
        }
    }
}
