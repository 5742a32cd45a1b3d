/*
 * Groups native library names as string constants, one nested class per module under Library. The
 * SYS and TTS names equal the literals that HciCloudTts loads in its static block, so renaming a
 * library means changing both places.
 */
package com.velvalia.hcicloudsdk.common;

public class HciConst {

    /**
     * Values are bare library names, with no lib prefix or file extension, which is the form
     * System.loadLibrary takes.
     */
    public final static class Library {

        /**
         * HciCloudTts loads curl and hci_sys by these same strings before hci_tts, and loads
         * jtopus and jtspeex only when SDKUtil.loadLibraryIfExist finds them.
         */
        public final static class SYS {
            public static final String HCI_SYS = "hci_sys";
            public static final String HCI_SYS_JNI = "hci_sys_jni";
            public static final String CURL = "curl";
            public static final String JTOPUS = "jtopus";
            public static final String JTSPEEX = "jtspeex";
            public static final String JTZ = "jtz";
        }

        public final static class ASR {
            public static final String HCI_ASR = "hci_asr";
            public static final String HCI_ASR_JNI = "hci_asr_jni";
            public static final String HCI_ASR_CLOUD_RECOG = "hci_asr_cloud_recog";
            public static final String HCI_ASR_LOCAL_RECOG = "hci_asr_local_recog";
            public static final String HCI_ASR_LOCAL_V4_RECOG = "hci_asr_local_v4_recog";
            public static final String HCI_ASR_LOCAL_FT_RECOG = "hci_asr_local_ft_recog";
        }

        public final static class HWR {
            public static final String HCI_HWR = "hci_hwr";
            public static final String HCI_HWR_JNI = "hci_hwr_jni";
            public static final String HCI_HWR_CLOUD_RECOG = "hci_hwr_cloud_recog";
            public static final String HCI_HWR_LOCAL_RECOG = "hci_hwr_local_recog";
            public static final String HCI_HWR_ASSOCIATE = "hci_hwr_associate";
            public static final String HCI_HWR_PENSCRIPT = "hci_hwr_penscript";
        }

        public final static class NLU {
            public static final String HCI_NLU = "hci_nlu";
            public static final String HCI_NLU_JNI = "hci_nlu_jni";
            public static final String HCI_NLU_CLOUD_RECOG = "hci_nlu_cloud_recog";
        }

        public final static class OCR {
            public static final String HCI_OCR = "hci_ocr";
            public static final String HCI_OCR_JNI = "hci_ocr_jni";
            public static final String HCI_OCR_CLOUD_RECOG = "hci_ocr_cloud_recog";
            public static final String HCI_OCR_LOCAL_RECOG = "hci_ocr_local_recog";
            public static final String HCI_OCR_LOCAL_RECOG_BIZCARD = "hci_ocr_local_recog_bizcard";
            public static final String HCI_OCR_LOCAL_RECOG_TEMPLATE = "hci_ocr_local_recog_template";
            /**
             * Unlike its neighbours this value has no hci_ prefix, so it must be kept exactly as
             * written.
             */
            public static final String HCI_OCR_LOCAL_RECOG_FORM = "iRead_Form";
        }

        /**
         * HciCloudTts loads the first two unconditionally when HciLibPath gives no explicit paths,
         * and loads the five synth libraries only if they exist.
         */
        public final static class TTS {
            public static final String HCI_TTS = "hci_tts";
            public static final String HCI_TTS_JNI = "hci_tts_jni";
            public static final String HCI_TTS_CLOUD_SYNTH = "hci_tts_cloud_synth";
            public static final String HCI_TTS_LOCAL_SYNTH = "hci_tts_local_synth";
            public static final String HCI_TTS_LOCAL_N4_SYNTH = "hci_tts_local_n4_synth";
            public static final String HCI_TTS_LOCAL_N6_SYNTH = "hci_tts_local_n6_synth";
            public static final String HCI_TTS_LOCAL_N6_V5_SYNTH = "hci_tts_local_n6-v5_synth";
        }

        public final static class MT {
            public static final String HCI_MT = "hci_mt";
            public static final String HCI_MT_JNI = "hci_mt_jni";
            public static final String HCI_MT_CLOUD_TRANS = "hci_mt_cloud_trans";
        }

    }

}
