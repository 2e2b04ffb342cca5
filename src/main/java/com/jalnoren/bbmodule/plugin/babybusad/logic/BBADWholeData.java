package com.jalnoren.bbmodule.plugin.babybusad.logic;

/**
 * 各类型的广告；每种类型都有分组，没有广告时分组的data为null
 */
public class BBADWholeData {

    /**
     * Every group exists from the start, so getters return null only after a setter is given null.
     * The parser relies on this to append without checks.
     */
    private BBADGroupData startup = new BBADGroupData();
    private BBADGroupData shutdown = new BBADGroupData();
    private BBADGroupData infix = new BBADGroupData();
    private BBADGroupData inside1 = new BBADGroupData();
    private BBADGroupData inside2 = new BBADGroupData();
    private BBADGroupData inside3 = new BBADGroupData();
    private BBADGroupData banner = new BBADGroupData();
    private BBADGroupData video = new BBADGroupData();
    private BBADGroupData transition = new BBADGroupData();
    private BBADGroupData pause = new BBADGroupData();
    private BBADGroupData push = new BBADGroupData();

    /**
     * The eleven groups match the eleven cases in BBADDataParser.getGroup. A new type needs a
     * field here and a case there.
     */
    public BBADGroupData getStartup() { return startup; }
    /**
     * Setters replace the whole group, including any ads already parsed into it.
     */
    public void setStartup(BBADGroupData startup) { this.startup = startup; }
    public BBADGroupData getShutdown() { return shutdown; }
    public void setShutdown(BBADGroupData shutdown) { this.shutdown = shutdown; }
    public BBADGroupData getInfix() { return infix; }
    public void setInfix(BBADGroupData infix) { this.infix = infix; }
    public BBADGroupData getInside1() { return inside1; }
    public void setInside1(BBADGroupData inside1) { this.inside1 = inside1; }
    public BBADGroupData getInside2() { return inside2; }
    public void setInside2(BBADGroupData inside2) { this.inside2 = inside2; }
    public BBADGroupData getInside3() { return inside3; }
    public void setInside3(BBADGroupData inside3) { this.inside3 = inside3; }
    public BBADGroupData getBanner() { return banner; }
    public void setBanner(BBADGroupData banner) { this.banner = banner; }
    public BBADGroupData getVideo() { return video; }
    public void setVideo(BBADGroupData video) { this.video = video; }
    public BBADGroupData getTransition() { return transition; }
    public void setTransition(BBADGroupData transition) { this.transition = transition; }
    public BBADGroupData getPause() { return pause; }
    public void setPause(BBADGroupData pause) { this.pause = pause; }
    public BBADGroupData getPush() { return push; }
    public void setPush(BBADGroupData push) { this.push = push; }
}
