package media.bridge;

import app.media.bridge.MediaMessages;
import java.util.Map;

/** Pigeon-style media parameters as the Dart side sends them: maps of their fields. */
public class FltMedia {

    public static Long toLong(Object value) {
        return value == null ? null : ((Number) value).longValue();
    }

    public static Double toDouble(Object value) {
        return value == null ? null : ((Number) value).doubleValue();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    public static class FltVideoParams {
        private Long width;
        private Long height;
        private Double frameRate;
        private Long scaleMode;

        public Long getWidth() { return width; }
        public void setWidth(Long value) { width = value; }
        public Long getHeight() { return height; }
        public void setHeight(Long value) { height = value; }
        public Double getFrameRate() { return frameRate; }
        public void setFrameRate(Double value) { frameRate = value; }
        public Long getScaleMode() { return scaleMode; }
        public void setScaleMode(Long value) { scaleMode = value; }

        public static FltVideoParams fromMap(Map<String, Object> map) {
            if (map == null) return null;
            FltVideoParams result = new FltVideoParams();
            result.width = toLong(map.get("width"));
            result.height = toLong(map.get("height"));
            result.frameRate = toDouble(map.get("frameRate"));
            result.scaleMode = toLong(map.get("scaleMode"));
            return result;
        }
    }

    public static class FltAudioParams {
        private Long format;
        private Long channelCount;
        private Long sampleRate;

        public Long getFormat() { return format; }
        public void setFormat(Long value) { format = value; }
        public Long getChannelCount() { return channelCount; }
        public void setChannelCount(Long value) { channelCount = value; }
        public Long getSampleRate() { return sampleRate; }
        public void setSampleRate(Long value) { sampleRate = value; }

        public static FltAudioParams fromMap(Map<String, Object> map) {
            if (map == null) return null;
            FltAudioParams result = new FltAudioParams();
            result.format = toLong(map.get("format"));
            result.channelCount = toLong(map.get("channelCount"));
            result.sampleRate = toLong(map.get("sampleRate"));
            return result;
        }
    }

    public static class FltEncodingParams {
        private Boolean isVideoEnabled;
        private Boolean isVideoHardencode;
        private Long videoBitRate;
        private FltVideoParams videoParams;
        private Boolean isAudioEnabled;
        private Long audioBitRate;
        private FltAudioParams audioParams;
        private Long durationMode;
        private Long notifyProgressInterval;

        public Boolean getIsVideoEnabled() { return isVideoEnabled; }
        public void setIsVideoEnabled(Boolean value) { isVideoEnabled = value; }
        public Boolean getIsVideoHardencode() { return isVideoHardencode; }
        public void setIsVideoHardencode(Boolean value) { isVideoHardencode = value; }
        public Long getVideoBitRate() { return videoBitRate; }
        public void setVideoBitRate(Long value) { videoBitRate = value; }
        public FltVideoParams getVideoParams() { return videoParams; }
        public void setVideoParams(FltVideoParams value) { videoParams = value; }
        public Boolean getIsAudioEnabled() { return isAudioEnabled; }
        public void setIsAudioEnabled(Boolean value) { isAudioEnabled = value; }
        public Long getAudioBitRate() { return audioBitRate; }
        public void setAudioBitRate(Long value) { audioBitRate = value; }
        public FltAudioParams getAudioParams() { return audioParams; }
        public void setAudioParams(FltAudioParams value) { audioParams = value; }
        public Long getDurationMode() { return durationMode; }
        public void setDurationMode(Long value) { durationMode = value; }
        public Long getNotifyProgressInterval() { return notifyProgressInterval; }
        public void setNotifyProgressInterval(Long value) { notifyProgressInterval = value; }

        public static FltEncodingParams fromMap(Map<String, Object> map) {
            if (map == null) return null;
            FltEncodingParams result = new FltEncodingParams();
            result.isVideoEnabled = (Boolean) map.get("isVideoEnabled");
            result.isVideoHardencode = (Boolean) map.get("isVideoHardencode");
            result.videoBitRate = toLong(map.get("videoBitRate"));
            result.videoParams = FltVideoParams.fromMap(map(map.get("videoParams")));
            result.isAudioEnabled = (Boolean) map.get("isAudioEnabled");
            result.audioBitRate = toLong(map.get("audioBitRate"));
            result.audioParams = FltAudioParams.fromMap(map(map.get("audioParams")));
            result.durationMode = toLong(map.get("durationMode"));
            result.notifyProgressInterval = toLong(map.get("notifyProgressInterval"));
            return result;
        }
    }

    public static class FltTimeRange {
        private Double beginTime;
        private Double endTime;

        public Double getBeginTime() { return beginTime; }
        public void setBeginTime(Double value) { beginTime = value; }
        public Double getEndTime() { return endTime; }
        public void setEndTime(Double value) { endTime = value; }

        public static FltTimeRange fromMap(Map<String, Object> map) {
            if (map == null) return null;
            FltTimeRange result = new FltTimeRange();
            result.beginTime = toDouble(map.get("beginTime"));
            result.endTime = toDouble(map.get("endTime"));
            return result;
        }
    }

    /** The media side's name for a boolean answer; it travels as a MediaMessages.BoolResult. */
    public static class FltBool extends MediaMessages.BoolResult {
    }
}
