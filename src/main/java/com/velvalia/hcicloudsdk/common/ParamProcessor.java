/*
 * Keeps string settings in a HashMap and converts them to and from comma-separated key=value text,
 * the same form the HciCloudTts config strings use. parseStringConfig replaces the whole map,
 * while addParam adds or overwrites a single key.
 */
package com.velvalia.hcicloudsdk.common;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 内部类
 */
public class ParamProcessor {

    private HashMap<String, String> params;

    public ParamProcessor() {
        params = new HashMap<String, String>();
    }

    /*
     * 添加输入参数
     */
    public void addParam(String key, String value) {
        params.put(key, value);
    }

    /*
     * 根据key获取value
     */
    public String getParam(String key) {
        return params.get(key);
    }

    /*
     * 获取string型配置
     */
    public String getStringConfig() {
        // Pair order follows HashMap iteration and is not fixed, and entries with a null value are
        // skipped; a map holding only speed=8 yields "speed=8".
        Iterator<String> iterator = params.keySet().iterator();
        StringBuffer stringBuffer = new StringBuffer();
        String key;
        String value;
        while (iterator.hasNext()) {
            key = iterator.next();
            value = params.get(key);
            if (null != value) {
                stringBuffer.append(key);
                stringBuffer.append("=");
                stringBuffer.append(value);
                if (iterator.hasNext())
                    stringBuffer.append(",");
            }
        }
        return stringBuffer.toString();
    }

    /*
     * 解析字符串型配置，替换现有参数
     */
    public void parseStringConfig(String strConfig) {
        if (null != strConfig) {
            params.clear();
            // Values cannot contain commas or equals signs: "capkey=a=b" splits into three parts
            // and stores only "a", and a part with no "=" is dropped.
            String[] paramArray = strConfig.split(",");
            for (int i = 0; i < paramArray.length; ++i) {
                String[] paramValuePair = paramArray[i].split("=");
                if (paramValuePair.length >= 2)
                    params.put(paramValuePair[0], paramValuePair[1]);
            }
        }
    }

    /*
     * 判断配置参数是否相等
     */
    public boolean equals(ParamProcessor param) {
        // Compares the serialized text, so the result depends on both maps iterating in the same
        // order.
        return param != null && this.getStringConfig().equals(param.getStringConfig());
    }

}
