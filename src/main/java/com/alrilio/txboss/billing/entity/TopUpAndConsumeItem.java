/*
 * One row of a combined top-up and consumption history, as carried in the records response list.
 * It holds shared descriptive fields (app, resource, channel type, creation time, fill state,
 * operateType) and six optional detail objects: one fill and one consume each for tx money, credit
 * and prestige. Nothing here enforces which detail objects are set, so any of them may stay null.
 */
package com.alrilio.txboss.billing.entity;

public class TopUpAndConsumeItem {

    private String appName;

    private String resourceName;

    /**
     * operateType is a raw int; the records request sends an int of the same name as its filter.
     */
    private int operateType;

    private String channelType;

    /**
     * createTime and fillState are plain strings, stored without parsing or format checks.
     */
    private String createTime;
    
    private String fillState;

    /**
     * Detail objects are held by reference: the setters store the caller's instance, so later
     * changes to that instance show through here.
     */
    private TxMoneyFill txMoneyFill;

    private TxMoneyConsume txMoneyConsume;

    private CreditFill creditFill;

    private CreditConsume creditConsume;

    private PrestigeFill prestigeFill;

    private PrestigeConsume prestigeConsume;

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public TxMoneyFill getTxMoneyFill() {
        return txMoneyFill;
    }

    public void setTxMoneyFill(TxMoneyFill txMoneyFill) {
        this.txMoneyFill = txMoneyFill;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public TxMoneyConsume getTxMoneyConsume() {
        return txMoneyConsume;
    }

    public void setTxMoneyConsume(TxMoneyConsume txMoneyConsume) {
        this.txMoneyConsume = txMoneyConsume;
    }

    public CreditFill getCreditFill() {
        return creditFill;
    }

    public void setCreditFill(CreditFill creditFill) {
        this.creditFill = creditFill;
    }

    public CreditConsume getCreditConsume() {
        return creditConsume;
    }

    public void setCreditConsume(CreditConsume creditConsume) {
        this.creditConsume = creditConsume;
    }

    public PrestigeFill getPrestigeFill() {
        return prestigeFill;
    }

    public void setPrestigeFill(PrestigeFill prestigeFill) {
        this.prestigeFill = prestigeFill;
    }

    public PrestigeConsume getPrestigeConsume() {
        return prestigeConsume;
    }

    public void setPrestigeConsume(PrestigeConsume prestigeConsume) {
        this.prestigeConsume = prestigeConsume;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getFillState() {
        return fillState;
    }

    public void setFillState(String fillState) {
        this.fillState = fillState;
    }

    @Override
    public String toString() {
        // Prints every field. The nested detail classes define no toString, so they print as class
        // name and hash code from Object, or as null when unset.
        return "TopUpAndConsumeItem [appName=" + appName + ", resourceName=" + resourceName + ", operateType="
                + operateType + ", channelType=" + channelType + ", createTime=" + createTime + ", fillState=" + fillState + ", txMoneyFill=" + txMoneyFill
                + ", txMoneyConsume=" + txMoneyConsume + ", creditFill=" + creditFill + ", creditConsume="
                + creditConsume + ", prestigeFill=" + prestigeFill + ", prestigeConsume=" + prestigeConsume + "]";
    }


}
