package com.velvalia.hcicloudsdk.api.ocr;

import android.graphics.Bitmap;

import com.velvalia.hcicloudsdk.api.HciLibPath;
import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.ocr.OcrAndroidBitmap;
import com.velvalia.hcicloudsdk.common.ocr.OcrImage;
import com.velvalia.hcicloudsdk.common.ocr.OcrRecogDeskewResult;
import com.velvalia.hcicloudsdk.common.ocr.OcrRecogLayoutAnalysisResult;
import com.velvalia.hcicloudsdk.common.ocr.OcrRecogRegion;
import com.velvalia.hcicloudsdk.common.ocr.OcrRecogResult;
import com.velvalia.hcicloudsdk.common.ocr.OcrTemplateId;
import com.velvalia.hcicloudsdk.common.utils.SDKUtil;

import java.util.ArrayList;

/**
 * OCR底层接口类 <br/>
 * 能力说明：识别输入的图片文件,获取识别结果
 */
public class HciCloudOcr {

    /**
     * HCI OCR FileFlag: 无标记
     */
    public static final String HCI_OCR_FILE_FLAG_NONE = "none";
    /**
     * HCI OCR FileFlag: Android加载so库
     */
    public static final String HCI_OCR_FILE_FLAG_ANDROID_SO = "android_so";

    /**
     * 图片输出区域类型：水平文本块
     */
    public static final int OCR_RECOG_RGNTYPE_HORZTEXT = 0;
    /**
     * 图片输出区域类型：竖直文本块
     */
    public static final int OCR_RECOG_RGNTYPE_VERTTEXT = 1;
    /**
     * 图片输出区域类型：表格对象
     */
    public static final int OCR_RECOG_RGNTYPE_TABLE = 2;
    /**
     * 图片输出区域类型：图形对象
     */
    public static final int OCR_RECOG_RGNTYPE_GRAPH = 3;
    /**
     * 图片输出区域类型：自动识别文本类型
     */
    public static final int OCR_RECOG_RGNTYPE_AUTOTEXT = 4;

    /**
     * default指识别语言请求端不设置
     */
    public static final int OCR_RECOG_LANG_DEFAULT = 0;
    /**
     * zh_cn指识别语言为中文简体
     */
    public static final int OCR_RECOG_LANG_ZH_CN = 1;
    /**
     * zh_hk指识别语言为中文香港地区
     */
    public static final int OCR_RECOG_LANG_ZH_HK = 2;
    /**
     * zh_tw指识别语言为中文台湾地区
     */
    public static final int OCR_RECOG_LANG_ZH_TW = 3;
    /**
     * en指识别语言为英文
     */
    public static final int OCR_RECOG_LANG_EN = 4;

    /**
     * HciOcrRecog返回结果参数：HciOcrRecogNode.__nodeType<br/>
     * 节点类型：页面
     */
    public static final int OCR_RECOG_NODE_PAGE = 0;
    /**
     * HciOcrRecog返回结果参数：HciOcrRecogNode.__nodeType<br/>
     * 节点类型：区域
     */
    public static final int OCR_RECOG_NODE_REGION = 1;
    /**
     * HciOcrRecog返回结果参数：HciOcrRecogNode.__nodeType<br/>
     * 节点类型：单元格
     */
    public static final int OCR_RECOG_NODE_CELL = 2;
    /**
     * HciOcrRecog返回结果参数：HciOcrRecogNode.__nodeType<br/>
     * 节点类型：文本行
     */
    public static final int OCR_RECOG_NODE_LINE = 3;
    /**
     * HciOcrRecog返回结果参数：HciOcrRecogNode.__nodeType<br/>
     * 节点类型：文字
     */
    public static final int OCR_RECOG_NODE_CHAR = 4;

    /**
     * HciOcrRecog返回结果参数：HciOcrRecogCell.__lineType<br/>
     * 线条类型:未知的线
     */
    public static final int LINE_TYPE_UNKNOWN = 0;
    /**
     * HciOcrRecog返回结果参数：HciOcrRecogCell.__lineType<br/>
     * 表格中的线条, 实线
     */
    public static final int LINE_TYPE_REAL = 1;
    /**
     * HciOcrRecog返回结果参数：HciOcrRecogCell.__lineType<br/>
     * 表格中的线条, 虚线
     */
    public static final int LINE_TYPE_DASHED = 2;
    /**
     * HciOcrRecog返回结果参数：HciOcrRecogCell.__lineType<br/>
     * 表格中的线条, 点线
     */
    public static final int LINE_TYPE_DOTTED = 3;
    /**
     * HciOcrRecog返回结果参数：HciOcrRecogCell.__lineType<br/>
     * 表格中的线条, 虚拟线
     */
    public static final int LINE_TYPE_VIRTUAL = 4;
    /**
     * HciOcrRecog返回结果参数：HciOcrRecogCell.__lineType<br/>
     * 表格中的线条, 空
     */
    public static final int LINE_TYPE_EMPTY = 256;

    /**
     * 领域属性
     */
    public static final String OCR_CAP_PROP_DOMAIN = "domain";
    /**
     * 识别语言属性
     */
    public static final String OCR_CAP_PROP_LANG = "lang";

    /**
     * 候选字个数
     */
    public static final int CANDIDATE_NUM = 5;

    /**
     * Width option values for recognition output, passed as plain strings in the configuration.
     */
    public static final String HCI_OCR_WIDTH_FULL = "full";
    public static final String HCI_OCR_WIDTH_HALF = "half";

    /**
     * Output character-code conversion options, passed as plain strings in the configuration.
     */
    public static final String HCI_OCR_DISP_CODE_TOSIMPLIFIED = "tosimplified";
    public static final String HCI_OCR_DISP_CODE_NOCHANGE = "nochange";

    /**
     * Character-set range options, passed as plain strings in the configuration.
     */
    public static final String HCI_OCR_RANGE_BIG5 = "big5";
    public static final String HCI_OCR_RANGE_GB = "gb";

    static {
        // Only Exception is caught here; System.load and System.loadLibrary signal a missing or
        // unloadable library with UnsatisfiedLinkError, which is an Error and so propagates out of
        // the static initializer and fails class initialization.
        try {
        	// When HciLibPath supplies explicit paths, each file is loaded by absolute path in
        	// array order and the default library names below are skipped entirely; the array
        	// order must therefore put dependencies before the libraries that link against them.
        	if (HciLibPath.getOcrLibPath() != null) {
        		// getOcrLibPath is called a second time rather than reusing the first result, so
        		// both calls must return the same non-null array for this branch to be consistent.
        		String libPathArray[] = HciLibPath.getOcrLibPath();
        		// An empty array loads nothing and still skips the default library names.
        		for (int i = 0; i < libPathArray.length; i++) {
        			System.load(libPathArray[i]);
        		}
        	} else {
                // Default load order matters: each library is loaded after the ones it depends on,
                // ending with the JNI bridge, so that the native methods of this class can bind
                // once hci_ocr_jni is in memory.
                System.loadLibrary("curl");
                System.loadLibrary("jtz");
                System.loadLibrary("hci_sys");
                System.loadLibrary("hci_ocr");
                System.loadLibrary("hci_ocr_jni");
        	}
        } catch (Exception e) {
            // A caught exception is only printed and loading of the optional libraries below still
            // proceeds, so a partial load surfaces later as a failing native call rather than
            // here.
            e.printStackTrace();
        }

        // 本地识别SO库
        SDKUtil.loadLibraryIfExist("hci_ocr_local_recog");
        // 云端识别SO库
        SDKUtil.loadLibraryIfExist("hci_ocr_cloud_recog");
        // 卡证识别SO库
        SDKUtil.loadLibraryIfExist("hci_ocr_local_recog_bizcard");
        // 票据识别SO库
        SDKUtil.loadLibraryIfExist("iRead_Form");
        // 模板识别SO库
        SDKUtil.loadLibraryIfExist("hci_ocr_local_recog_template");

    }

    /**
     * 初始化HCI OCR引擎
     *
     * @param initConfig 表示HCI OCR初始化参数的JSON字符串，以UTF-8编码
     * @return 返回HCI OCR_SUCCESS表示初始化成功，其他表示初始化失败
     * @see #hciOcrRelease
     */
    public static final native int hciOcrInit(String initConfig);

    /**
     * 反初始化HCI OCR引擎
     *
     * @return 返回HCI OCR_SUCCESS表示调用成功，其他表示调用失败
     * @see #hciOcrInit
     */
    public static final native int hciOcrRelease();

    /**
     * 请求OCR识别引擎 <br/>
     * 重要提示：HciOcrSessionStart/HciOcrSessionStop调用次数应平衡
     *
     * @param sessionConfig   会话配置参数的json字符串，utf-8编码
     * @param outSessionInfo  请求成功后，返回一个sessionInfo
     * @return 返回HCI OCR_SUCCESS表示调用成功，其他表示调用失败
     * @see #hciOcrSessionStop
     */
    public static final native int hciOcrSessionStart(String sessionConfig, Session outSessionInfo);

    /**
     * 释放OCR引擎
     *
     * @param sessionInfo     会话信息
     * @return 返回HCI OCR_SUCCESS表示调用成功，其他表示调用失败
     * @see #hciOcrSessionStart
     */
    public static final native int hciOcrSessionStop(Session sessionInfo);

    /**
     * 设置输入数据 <br/>
     * <br/>
     * 能力说明：用来将被识别的图片数据传到引擎中，必须在hciOcrSessionStart成功后调用
     *
     * @param sessionInfo      会话信息
     * @param pImageData 需要识别的图片数据
     * @return 返回HCI_ERR_CODE，若调用成功返回HCI_ERR_OCR_SUCCESS，调用失败返回其他错误code
     */
    public static final native int hciOcrSetImageBuffer(Session sessionInfo, byte[] pImageData);

    /**
     * 设置输入数据, 根据图像的文件路径 <br/>
     * <br/>
     * 能力说明：用来将被识别的图片数据传到引擎中，必须在hciOcrSessionStart成功后调用
     *
     * @param sessionInfo 会话信息
     * @param pFileUrl The full path and filename of source image file
     * @return 返回HCI_ERR_CODE，若调用成功返回HciErrorCode.HCI_ERR_OCR_SUCCESS，调用失败返回其他错误code
     */
    public static final native int hciOcrSetImageFile(Session sessionInfo, String pFileUrl);

    /**
     * hciOcrSetImageByAndroidBitmap 设置要识别的图像. <br/>
     * <br/>
     * 能力说明：用来将被识别的图片数据传到引擎中，必须在hciOcrSessionStart成功后调用
     *
     * @param sessionInfo 会话信息
     * @param bitmap      Android的Bitmap对象
     * @return 返回HCI_ERR_CODE，若调用成功返回HCI_ERR_OCR_SUCCESS，调用失败返回其他错误code
     */
    public static final native int hciOcrSetImageByAndroidBitmap(Session sessionInfo, Bitmap bitmap);

    /**
     * hciOcrGetAndroidBitmap  取出Android的Bitmap数据. <br/>
     *
     * @param sessionInfo 会话信息
     * @param imageInfo   用来保存获取的Bitmap数据
     * @return 返回int，若调用成功返回HCI_ERR_OCR_SUCCESS，调用失败返回其他错误code
     */
    public static final native int hciOcrGetAndroidBitmap(Session sessionInfo, OcrAndroidBitmap imageInfo);

    /**
     * hciOcrDeskew  长文档图像矫正. <br/>
     *
     * @param sessionInfo    会话信息
     * @param paramCfg    配置参数
     * @param deskewResult   矫正结果数据结构
     * @return 返回int，若调用成功返回HCI_ERR_OCR_SUCCESS，调用失败返回其他错误code
     */
    public static final native int hciOcrDeskew(Session sessionInfo, String paramCfg, OcrRecogDeskewResult deskewResult);

    /**
     * 能力说明：调用该方法得到长文档的版面识别结果 <br/>
     * 调用顺序： hciOcrDeskew() -> hciOcrLayoutAnalysis()
     *
     * @param sessionInfo 会话信息
     * @param configure 配置参数
     * @param outResult 版面识别结果
     * @return 返回HCI_ERR_CODE，若调用成功返回HCI_ERR_OCR_SUCCESS，调用失败返回其他错误code
     */
    public static final native int hciOcrLayoutAnalysis(Session sessionInfo, String configure, OcrRecogLayoutAnalysisResult outResult);

    /**
     * OCR识别调用接口.
     *
     * @param sessionInfo 会话信息
     * @param hciOcrParam 识别配置参数
     * @param resultList  识别区域列表
     * @param result      用来获取识别结果
     * @return 返回HCI_ERR_CODE，若调用成功返回HCI_ERR_OCR_SUCCESS，调用失败返回其他错误code
     */
    public static final native int hciOcrRecog(Session sessionInfo, String hciOcrParam, ArrayList<OcrRecogRegion> resultList, OcrRecogResult result);

    /**
     * 保存图像到文件. <br/>
     *
     * @param fileUrl   保存文件的全路径
     * @param ocrImage 要保存的图像
     * @return 返回HCI_ERR_CODE，若调用成功返回HCI_ERR_OCR_SUCCESS，调用失败返回其他错误code
     */
    public static final native int hciOcrSaveImageFile(String fileUrl, OcrImage ocrImage);

    /**
     * 读取模板文件. <br/>
     *
     * @param templateUrl 模板库文件路径
     * @param tmplCodeBuf 传出参数，不需要传值，调用方法后返回模板ID
     * @return 调用成功返回HCI_ERR_OCR_SUCCESS，调用失败返回其他错误code
     */
    public static final native int hciOcrLoadTemplate(String templateUrl, OcrTemplateId tmplCodeBuf);

    /**
     * 卸载模板. <br/>
     *
     * @param ocrTemplateId 模板ID
     * @return 调用成功返回HCI_ERR_OCR_SUCCESS，调用失败返回其他错误code
     */
    public static final native int hciOcrUnloadTemplate(OcrTemplateId ocrTemplateId);

    /**
     * 获取图片. <br/>
     *
     * @param sessionInfo 会话信息
     * @param ocrImage    图片结构体
     * @return 调用成功返回HCI_ERR_OCR_SUCCESS，调用失败返回其他错误code
     */
    public static final native int hciOcrGetImage(Session sessionInfo, OcrImage ocrImage);


}
