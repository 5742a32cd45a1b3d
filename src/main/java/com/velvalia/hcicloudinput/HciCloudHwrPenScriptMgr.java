/*
 * Keeps one shared pen-script configuration and result object for the handwriting SDK, created on
 * the first instance() call. initPenScript builds a new result holder and a config with fixed pen
 * color, brush mode, width and speed. penScript passes that config as a string, together with each
 * touch state and color, to the SDK. The SDK writes into the shared result, which
 * getPenScriptRetList reads.
 */
package com.velvalia.hcicloudinput;

import com.velvalia.hcicloudsdk.api.hwr.HciCloudHwr;
import com.velvalia.hcicloudsdk.common.hwr.HwrPenScriptResult;
import com.velvalia.hcicloudsdk.common.hwr.HwrPenScriptResultItem;
import com.velvalia.hcicloudsdk.common.hwr.PenScriptConfig;

import java.util.List;

public class HciCloudHwrPenScriptMgr {
    
    private static HciCloudHwrPenScriptMgr instance;
    private HwrPenScriptResult penScriptResult;
    private PenScriptConfig penScriptConfig;
    
    private HciCloudHwrPenScriptMgr(){
        initPenScript();
    }
    
    public static HciCloudHwrPenScriptMgr instance(){
        if(instance == null){
            instance = new HciCloudHwrPenScriptMgr();
        }
        return instance;
    }
    
    public List<HwrPenScriptResultItem> getPenScriptRetList(){
        return penScriptResult.getPenScriptResultList();
    }
    
    /**
     * Public, so calling it again replaces both the config and the result holder; lists taken
     * earlier still belong to the old result.
     */
    public void initPenScript(){
        penScriptResult = new HwrPenScriptResult();
        penScriptConfig = new PenScriptConfig();
        penScriptConfig.addParam("penColor", "#FF0000");
        penScriptConfig.addParam("penMode", "brush");
        penScriptConfig.addParam("penWidth", "1");
        penScriptConfig.addParam("penSpeed", "1");
    }
    
    /**
     * Returns the SDK's code unchanged. Every call is given the same result object, so
     * getPenScriptRetList reflects whatever the SDK last wrote into it.
     */
    public int penScript(int touchState, int penColor){
        return HciCloudHwr.hciHwrPenScript(penScriptConfig.getStringConfig(), touchState, penColor, penScriptResult);
    }
}
