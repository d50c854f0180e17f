/* Stand-in for the SkyMedia SDK (a native renderer no registry serves): a play range in milliseconds; endTime < 0 means the timeline's end. */
package com.yy.skymedia;

public class SkyTimeRange {
    private double beginTime;
    private double endTime = -1;

    public double getBeginTime() { return beginTime; }
    public void setBeginTime(double beginTime) { this.beginTime = beginTime; }
    public double getEndTime() { return endTime; }
    public void setEndTime(double endTime) { this.endTime = endTime; }
}
