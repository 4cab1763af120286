/*
 * Tests how ResponseLoginData parses the platform's JSON envelope of code, msg and data. A missing
 * or malformed answer must become error code 3000 with empty string fields, never null.
 */
package com.telbeno.sdk.entity.response;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseDataTest {

    @Test
    public void envelopeGivesCodeMessageAndData() {
        ResponseLoginData ok = new ResponseLoginData("{\"code\":0,\"msg\":\"\",\"data\":{\"uid\":\"u1\","
                + "\"token\":\"t\",\"isnew\":1,\"phone\":\"138\"}}");
        assertTrue(ok.isSuccess());
        assertEquals("u1", ok.getUid());
        assertTrue(ok.isNew());
        assertEquals("138", ok.getPhone());

        ResponseLoginData refused = new ResponseLoginData("{\"code\":107,\"msg\":\"密码错误\"}");
        assertFalse(refused.isSuccess());
        assertEquals(107, refused.getCode());
        assertEquals("密码错误", refused.getMsg());
        // With no data object, the uid getter returns an empty string, not null.
        assertEquals("", refused.getUid());
        assertFalse(refused.isNew());
    }

    @Test
    public void emptyOrBrokenAnswersAreTheNullError() {
        // Empty text, null, non-JSON text and JSON without a code field must all give the same
        // error.
        for (String raw : new String[]{"", null, "<html>502</html>", "{\"msg\":\"no code\"}"}) {
            ResponseLoginData data = new ResponseLoginData(raw);
            assertEquals(3000, data.getCode());
            assertEquals("response is null", data.getMsg());
            assertEquals("", data.getPhone());
        }
        // A data field that is an array keeps the envelope's success code, but every data field
        // reads as empty.
        ResponseLoginData notAnObject = new ResponseLoginData("{\"code\":0,\"data\":[1]}");
        assertTrue(notAnObject.isSuccess());
        assertEquals("", notAnObject.getUid());
    }
}
