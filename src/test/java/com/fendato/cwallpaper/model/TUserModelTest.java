/*
 * Drives phone sign-in through TUserModel: request an SMS code, read it back from the store, then
 * sign in with it. The test checks that the first sign-in creates the user and sets it as current,
 * and that a wrong code fails with error 207 that ModelTesting.await rethrows as the cause. A
 * repeat sign-in must return the same user rather than create a second "_User" row.
 */
package com.fendato.cwallpaper.model;

import static com.fendato.cwallpaper.model.ModelTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;

import com.fendato.cwallpaper.model.bean.TUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TUserModelTest {

    @Test
    public void smsLoginCreatesTheUserOnceAndRefusesAWrongCode() throws Exception {
        TUser first = signIn("13900000009", null);
        assertEquals("13900000009", first.getUsername());
        // A freshly created user is expected to have no updatedAt.
        assertNull(first.getUpdatedAt());
        // getCurrentUser returns the very same instance on repeated calls, not just equal objects.
        assertSame(BmobUser.getCurrentUser(TUser.class), BmobUser.getCurrentUser(TUser.class));

        BmobUser.logOut();
        assertNull(BmobUser.getCurrentUser(TUser.class));
        try {
            signIn("13900000009", "000000x");
            fail("a wrong code logged in");
        } catch (AssertionError e) {
            // ModelTesting.await wraps the emitted error. Its cause carries the backend code, 207
            // for a wrong code.
            assertEquals(207, ((BmobException) e.getCause()).getErrorCode());
        }

        TUser again = signIn("13900000009", null);
        assertEquals(first.getObjectId(), again.getObjectId());
        // Exactly one "_User" row holds this phone number after two successful sign-ins.
        assertEquals(1, BmobStore.get().findWhere("_User", "mobilePhoneNumber", "13900000009").size());
        assertEquals(again.getObjectId(), BmobUser.getCurrentUser(TUser.class).getObjectId());
    }

    /**
     * A code is always requested first. When code is null, the newest code sent is used; otherwise
     * the given code replaces it.
     */
    private static TUser signIn(String phone, String code) throws Exception {
        assertTrue(await(TUserModel.requestSmsCode(phone)));
        List<JSONObject> sent = BmobStore.get().smsCodes(phone);
        String sentCode = sent.get(sent.size() - 1).getString("code");
        return await(TUserModel.signInByMobilePhone(phone, code != null ? code : sentCode));
    }
}
