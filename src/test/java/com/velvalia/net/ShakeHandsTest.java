/*
 * Runs HttpShakeHandConnection's handshake against the local PassportServer and checks what it
 * leaves behind. With no stored account, a first handshake registers one, keeps its user id and
 * password in shared preferences and fills the cookie map. A second handshake logs on with the id
 * and the MD5 of the password and reads the column list from the reply. An account the server does
 * not know makes the connection log on, fail and register anew, and the last test feeds XML
 * straight to the reply handlers.
 */
package com.velvalia.net;

import static com.alrilio.boss.Boss.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvalia.net.app.HttpShakeHandConnection;
import com.velvalia.net.txprotocol.HttpConstants;
import com.velvalia.net.txprotocol.XmlChannelResHandler;
import com.velvalia.net.txprotocol.XmlColumnResHandler;
import com.velvalia.net.txprotocol.XmlColumnSet;
import com.velvalia.net.txprotocol.XmlShakeResSet;
import com.velvalia.net.utils.Md5Encoder;
import com.velvalia.net.utils.XmlSaxParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.PassportServer;

@RunWith(RobolectricTestRunner.class)
public class ShakeHandsTest {
    private Context context;
    /**
     * Callback counts shared by every shake() in one test; JUnit makes a new instance per test, so
     * each test starts at zero.
     */
    private final AtomicInteger successes = new AtomicInteger();
    private final AtomicInteger errors = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PassportServer.start();
        PassportServer.calls.clear();
        // The one column the server lists in its logon reply; the first test reads back its name,
        // URL and 3600 interval.
        PassportServer.column("7", "Hot & New", "http://columns.example/hot", "res", "3600");
    }

    private HttpShakeHandConnection shake() {
        // Counts callbacks of either kind so far; the wait below ends on the next one, success or
        // error, so a failed handshake also ends it. For a test's second call, before is 1 and the
        // wait ends once the total reaches 2.
        int before = successes.get() + errors.get();
        HttpShakeHandConnection connection = new HttpShakeHandConnection(context) {
            @Override
            protected void OnSuccess() {
                successes.incrementAndGet();
            }

            @Override
            protected void OnError(int errorType, String errorInfo) {
                errors.incrementAndGet();
            }
        };
        connection.connection();
        until(() -> successes.get() + errors.get() > before);
        return connection;
    }

    private SharedPreferences account() {
        return context.getSharedPreferences(HttpConstants.SHARED_DATA_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void registersThenLogsOnAndReadsColumns() throws Exception {
        // With empty preferences the connection registers, and the password it stores must equal
        // the one the server recorded for that user.
        shake();
        assertEquals(1, successes.get());
        String user = account().getString("UserID", "");
        assertEquals(PassportServer.accounts.get(user), account().getString("Password", ""));
        assertFalse(HttpConstants.mapCookie.isEmpty());

        HttpShakeHandConnection logon = shake();
        assertEquals(2, successes.get());
        String password = PassportServer.accounts.get(user);
        // setUp cleared the calls, so entry 0 is the register request and entry 1 this logon,
        // whose path ends in the user id and the MD5 of the password's bytes.
        assertEquals("/Passport/Logon/TXAndroid/" + user + "/" + Md5Encoder.toMd5(password.getBytes()),
                PassportServer.calls.get(1));
        XmlShakeResSet set = logon.getShakeResSet();
        assertEquals("SUCCESS", set.getResCode());
        XmlColumnSet column = set.getListColumnSet().get(0);
        assertEquals("Hot & New", column.getColumnName());
        assertEquals("http://columns.example/hot", column.getColumnURL());
        assertEquals("3600", column.getReqInterval());
    }

    @Test
    public void unknownAccountRegistersAnew() throws Exception {
        account().edit().putString("UserID", "999").putString("Password", "nope").commit();
        shake();
        // shake() returns on the first callback, so this waits on its own until both the failed
        // logon and the register request are recorded.
        until(() -> PassportServer.calls.size() >= 2);
        assertTrue(PassportServer.calls.get(0).startsWith("/Passport/Logon/TXAndroid/999/"));
        assertEquals("/Passport/Register/TXAndroid", PassportServer.calls.get(1));
        assertTrue(PassportServer.accounts.containsKey(account().getString("UserID", "")));
    }

    /**
     * Parses xml as UTF-8 bytes with handler and returns that same handler, now holding the parsed
     * result; the cast is unchecked.
     */
    private static <T extends org.xml.sax.helpers.DefaultHandler> T parse(String xml, T handler) {
        return (T) new XmlSaxParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler)
                .getXMLHandler();
    }

    @Test
    public void handlersJoinTextArrivingInPieces() {
        // an entity splits an element's text into several characters() calls
        XmlColumnResHandler columns = parse("<ResponseInfo><ResCode>SUCCESS</ResCode><ConfigInfo><ChannelCount>1"
                + "</ChannelCount><ChannelSet><ChannelID>3</ChannelID><ChannelName>News &amp; Sport</ChannelName>"
                + "<ChannelEnabled>true</ChannelEnabled></ChannelSet></ConfigInfo></ResponseInfo>", new XmlColumnResHandler());
        // The &amp; entity makes the parser deliver the channel name in pieces, which the handler
        // must join into one string.
        assertEquals("News & Sport", columns.getColumeResSet().getListChannelSet().get(0).getChannelName());

        XmlChannelResHandler channel = parse("<ResponseInfo><ResCode>REDIRECT</ResCode>"
                + "<RedirectURL>http://r.example/?a=1&amp;b=2</RedirectURL></ResponseInfo>", new XmlChannelResHandler());
        assertEquals("http://r.example/?a=1&b=2", channel.getChannelResSet().getChannelURL());
    }
}
