/*
 * Maps a numeric error code from the recognition and synthesis platform to a human-readable
 * Chinese description. A single static method tests the code against a chain of equality checks
 * and appends the matching text to a buffer. The result is that one message or, for any code with
 * no branch, an empty string. Codes fall into blocks: 1 to 22 general, 100 to 113 authorization,
 * 200 to 211 speech recognition, 300 to 305 handwriting, 400 and 401 image recognition, and 500 to
 * 504 speech synthesis, with gaps such as 503 left unmapped. The class keeps no state.
 */
package com.velvalia.ocr;

/**
 * Package-private and stateless, so only code in this package can call the static lookup below,
 * and it needs no instance.
 */
class ErrorCodeInfo {


    /**
     * Returns the description for errorCode and never returns null. For example, 9 matches one
     * branch and yields the timeout message, while 0, a negative value, 23 or 503 match none and
     * yield an empty string. Callers that show the result should expect it may be blank.
     */
    public static String parserErrorCode(int errorCode) {
        // The buffer receives at most one append because the branches are mutually exclusive;
        // starting it empty is what makes an unknown code return an empty string.
        StringBuffer errorInfo = new StringBuffer();

        // Each test is plain equality, so the order of branches does not change the result; 205
        // sitting after 211 still matches normally.
        if (errorCode == 1)
            errorInfo.append("函数的传入参数错误");
        else if (errorCode == 2)
            errorInfo.append("申请内存失败");
        else if (errorCode == 3)
            errorInfo.append("配置串参数错误");
        else if (errorCode == 4)
            errorInfo.append("缺少必需的capKey配置项");
        else if (errorCode == 5)
            errorInfo.append("capKey配置项与当前引擎不匹配");
        else if (errorCode == 6)
            errorInfo.append("缺少必需的dataPath配置项");
        else if (errorCode == 7)
            errorInfo.append("配置项不支持");
        else if (errorCode == 8)
            errorInfo.append("连接服务器失败，服务器无响应");
        else if (errorCode == 9)
            errorInfo.append("服务器访问超时");
        else if (errorCode == 10)
            errorInfo.append("服务器返回的数据格式不正确");
        else if (errorCode == 11)
            errorInfo.append("服务器返回操作失败");
        else if (errorCode == 12)
            errorInfo.append("没有找到指定的能力，请检查授权");
        else if (errorCode == 13)
            errorInfo.append("不是本地能力的capKey");
        else if (errorCode == 14)
            errorInfo.append("本地能力引擎缺失必要的库资源");
        else if (errorCode == 15)
            errorInfo.append("找不到对应的网络服务地址（可能是HCI能力服务地址，下载资源库地址等）");
        else if (errorCode == 16)
            errorInfo.append("无效的会话");
        else if (errorCode == 17)
            errorInfo.append("开启会话过多(目前每种HCI能力的最大会话数为256)");
        else if (errorCode == 18)
            errorInfo.append("还有会话没有停止");
        else if (errorCode == 19)
            errorInfo.append("启动日志错误, 可能是日志配置参数错误，路径不存在或者没有写权限等造成，如：SD卡已经被占用");
        else if (errorCode == 20)
            errorInfo.append("传入的数据量超过可处理的上限");
        else if (errorCode == 21)
            errorInfo.append("加载codec编码库失败");
        else if (errorCode == 22)
            errorInfo.append("暂不支持");


            //授权模块
        else if (errorCode == 100)
            errorInfo.append("授权模块未初始化");
        else if (errorCode == 101)
            errorInfo.append("授权模块已经初始化");
        else if (errorCode == 102)
            errorInfo.append("缺少必需的authPath配置项");
        else if (errorCode == 103)
            errorInfo.append("缺少必需的cloudUrl配置项");
        else if (errorCode == 104)
            errorInfo.append("缺少必需的userId配置项");
        else if (errorCode == 105)
            errorInfo.append("缺少必需的password配置项");
        else if (errorCode == 106)
            errorInfo.append("缺少必需的platformId配置项");
        else if (errorCode == 107)
            errorInfo.append("缺少必需的developerId配置项");
        else if (errorCode == 108)
            errorInfo.append("缺少必需的developerKey配置项");
        else if (errorCode == 109)
            errorInfo.append("缺少必需的appNo配置项");
        else if (errorCode == 110)
            errorInfo.append("读写用户信息文件错误");
        else if (errorCode == 111)
            errorInfo.append("读取授权文件错误");
        else if (errorCode == 112)
            errorInfo.append("服务器返回获取云端授权失败");
        else if (errorCode == 113)
            errorInfo.append("服务器返回注册用户失败");

            //语音识别
        else if (errorCode == 200)
            errorInfo.append("语音识别模块没有初始化");
        else if (errorCode == 201)
            errorInfo.append("语音识别模块已经初始化");
        else if (errorCode == 202)
            errorInfo.append("进行结果确认，但没有可以确认任务");
        else if (errorCode == 203)
            errorInfo.append("错误的CheckFlag项，例如已经检测到端点仍然再发送数据，或尚未开启端点检测就发送flag为（CHECK_FLAG_END，CHECK_FLAG_PROGRESS）");
        else if (errorCode == 204)
            errorInfo.append("语法数据太大");
        else if (errorCode == 206)
            errorInfo.append("本地引擎初始化失败");
        else if (errorCode == 207)
            errorInfo.append("读取语法文件失败");
        else if (errorCode == 208)
            errorInfo.append("加载语法文件失败");
        else if (errorCode == 209)
            errorInfo.append("本地引擎识别失败");
        else if (errorCode == 210)
            errorInfo.append("语法ID无效");
        else if (errorCode == 211)
            errorInfo.append("实时识别时未检测到音频末端，继续等待数据");
        else if (errorCode == 205)
            errorInfo.append("本地引擎尚未初始化");

            //手写识别
        else if (errorCode == 300)
            errorInfo.append("手写识别模块没有初始化");
        else if (errorCode == 301)
            errorInfo.append("手写识别模块已经初始化");
        else if (errorCode == 302)
            errorInfo.append("进行结果确认，但没有可以确认任务");
        else if (errorCode == 303)
            errorInfo.append("本地引擎初始化失败");
        else if (errorCode == 304)
            errorInfo.append("本地引擎操作（识别、获取拼音、获取联想结果）失败");
        else if (errorCode == 305)
            errorInfo.append("无上传数据");

            //图像识别
        else if (errorCode == 400)
            errorInfo.append("图像识别模块没有初始化");
        else if (errorCode == 401)
            errorInfo.append("图像识别模块已经初始化");

            //语音合成
        else if (errorCode == 500)
            errorInfo.append("语音合成模块没有初始化");
        else if (errorCode == 501)
            errorInfo.append("语音合成模块已经初始化");
        else if (errorCode == 502)
            errorInfo.append("会话正忙，例如在合成回调函数中又调用了合成");
        else if (errorCode == 504)
            errorInfo.append("本地引擎合成失败");

        // An empty string here means the code is not in the table, not that the lookup failed.
        return errorInfo.toString();
    }
}
