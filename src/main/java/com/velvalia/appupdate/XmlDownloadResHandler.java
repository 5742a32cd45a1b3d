/*
 * Builds an XmlDownloadAppSet from a SAX parse of a download-description response. startElement
 * clears the text buffer and switches reading on for value elements; characters appends text while
 * reading is on; endElement stores the text in the right object. Fees, Fee and License elements
 * create a list, a fee or a license, which collect values until their end element attaches them to
 * the parent. The mTagFee and mTagLicense flags tell endElement whether a Type value belongs to a
 * fee, the license or the top-level set. Call getXmlResSet after parsing.
 */
package com.velvalia.appupdate;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDownloadResHandler extends DefaultHandler {

    /**
     * Created in the constructor, so getXmlResSet never returns null; replaced by a fresh instance
     * each time a media element starts.
     */
    private XmlDownloadAppSet mXmlResSet;
    /**
     * The fee and license currently being filled. Each is non-null only between its own start and
     * end element, so Id and Cost must sit inside a Fee, and Expire and TrialMinutes inside a
     * License.
     */
    private XmlDownloadFeeSet mFeeSet;
    private XmlDownloadLicenseSet mLicenseSet;

    /**
     * Collects fees between the Fees start and end; a Fee must lie inside Fees because its end tag
     * adds to this list.
     */
    private List<XmlDownloadFeeSet> mListFees;


    // 当前标签读取到的内容
    private String mStrContent;

    // 标记是否需要读取内容
    private boolean mTagRead = false;
    /**
     * Set while inside a Fee or License element; only the Type branch of endElement reads these
     * flags.
     */
    private boolean mTagFee = false;
    private boolean mTagLicense = false;

    private final String ELEMENT_MEDIA = "media";
    private final String ELEMENT_RES_CODE = "ResCode";
    private final String ELEMENT_RES_MESSAGE = "ResMessage";
    private final String ELEMENT_DDVERSION = "DDVersion";
    private final String ELEMENT_TYPE = "Type";
    private final String ELEMENT_SIZE = "Size";
    private final String ELEMENT_APP_ID = "appId";
    private final String ELEMENT_OBJECT_URL = "ObjectUrl";
    private final String ELEMENT_NOTIFY_URL = "installNotifyURL";
    private final String ELEMENT_NAME = "Name";
    private final String ELEMENT_VENDOR = "Vendor";
    private final String ELEMENT_ICON_URL = "IconUrl";
    private final String ELEMENT_APP_VERSION = "appVersion";
    private final String ELEMENT_CLASS_ID = "ClassID";
    private final String ELEMENT_FEE_VERSION = "FeeVersion";
    private final String ELEMENT_FEES = "Fees";
    private final String ELEMENT_FEE = "Fee";
    /**
     * Element names are matched whole and case-insensitively, so Id does not collide with appId.
     */
    private final String ELEMENT_FEE_ID = "Id";
    private final String ELEMENT_FEE_COST = "Cost";
    private final String ELEMENT_LICENSE = "License";
    private final String ELEMENT_EXPIRE = "Expire";
    private final String ELEMENT_TRIALMINUTES = "TrialMinutes";

    public XmlDownloadResHandler() {
        mXmlResSet = new XmlDownloadAppSet();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (mTagRead) {
            mStrContent += new String(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Cleared at every end tag, so text after it, such as indentation before the next element,
        // is not collected.
        mTagRead = false;
        if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)) {
            mXmlResSet.setResCode(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)) {
            mXmlResSet.setResMessage(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_DDVERSION)) {
            mXmlResSet.setDDVersion(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_TYPE)) {
            // Type appears at three levels, and the flags decide which one it belongs to. In
            // <Fee><Type>A</Type></Fee>, mTagFee is true, so A goes to the fee; a Type outside Fee
            // and License goes to the top-level set. Fee is checked first, so if both flags were
            // set the fee would win.
            if (mTagFee) {
                mFeeSet.setType(mStrContent);
            } else if (mTagLicense) {
                mLicenseSet.setType(mStrContent);
            } else {
                mXmlResSet.setType(mStrContent);
            }
        } else if (localName.equalsIgnoreCase(ELEMENT_SIZE)) {
            mXmlResSet.setSize(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_APP_ID)) {
            mXmlResSet.setId(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_OBJECT_URL)) {
            mXmlResSet.setObjectUrl(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_NOTIFY_URL)) {
            mXmlResSet.setNotifyUrl(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_NAME)) {
            mXmlResSet.setName(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_VENDOR)) {
            mXmlResSet.setVendor(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_ICON_URL)) {
            mXmlResSet.setIconUrl(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_CLASS_ID)) {
            mXmlResSet.setClassID(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_APP_VERSION)) {
            mXmlResSet.setAppVersion(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_FEE_VERSION)) {
            mXmlResSet.setFeeVersion(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_FEES)) {
            // Hands the collected list to the result and drops this handler's reference, so the
            // result alone holds it.
            mXmlResSet.setFees(mListFees);
            mListFees = null;
        } else if (localName.equalsIgnoreCase(ELEMENT_FEE)) {
            // Adds the finished fee, then clears the flag and the current fee so later Type values
            // no longer go to it.
            mListFees.add(mFeeSet);
            mTagFee = false;
            mFeeSet = null;
        } else if (localName.equalsIgnoreCase(ELEMENT_FEE_ID)) {
            mFeeSet.setId(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_FEE_COST)) {
            mFeeSet.setCost(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_LICENSE)) {
            // Attaches the license and resets its state, so a Type after the License goes back to
            // the top-level set.
            mXmlResSet.setLicenseSet(mLicenseSet);
            mLicenseSet = null;
            mTagLicense = false;
        } else if (localName.equalsIgnoreCase(ELEMENT_EXPIRE)) {
            mLicenseSet.setExpire(mStrContent);
        } else if (localName.equalsIgnoreCase(ELEMENT_TRIALMINUTES)) {
            mLicenseSet.setTrialMinutes(mStrContent);
        }

        return;
    }

    public XmlDownloadAppSet getXmlResSet() {
        return mXmlResSet;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        mTagRead = false;
        // The buffer is cleared at every start, including container elements, so each value begins
        // empty.
        mStrContent = "";
        if (localName.equalsIgnoreCase(ELEMENT_MEDIA)) {
            // A media start discards any earlier result, including the one made in the
            // constructor.
            mXmlResSet = new XmlDownloadAppSet();
        } else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_DDVERSION)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_TYPE)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_SIZE)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_APP_ID)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_OBJECT_URL)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_NOTIFY_URL)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_NAME)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_VENDOR)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_ICON_URL)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_APP_VERSION)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_CLASS_ID)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_FEE_VERSION)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_FEES)) {
            // Container starts do not turn reading on, so their own text and whitespace are never
            // collected.
            mListFees = new ArrayList<XmlDownloadFeeSet>();
        } else if (localName.equalsIgnoreCase(ELEMENT_FEE)) {
            mFeeSet = new XmlDownloadFeeSet();
            mTagFee = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_FEE_ID)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_FEE_COST)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_LICENSE)) {
            mLicenseSet = new XmlDownloadLicenseSet();
            mTagLicense = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_EXPIRE)) {
            mTagRead = true;
        } else if (localName.equalsIgnoreCase(ELEMENT_TRIALMINUTES)) {
            mTagRead = true;
        }

        return;
    }

}
