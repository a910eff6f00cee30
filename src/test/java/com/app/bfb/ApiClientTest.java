package com.app.bfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.user_setting.entities.UsersInfoReal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

import appserver.AppServer;
import unnamed.ApiClient;
import unnamed.HttpCallback;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private AppServer server;

    @Before
    public void setUp() {
        server = AppServer.start();
        TestSupport.login("t1001-5f2a9c", "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getUserInfoReturnsTheRequestedFieldsOfTheLoggedInUser() {
        final Object[] reply = new Object[1];
        Map<String, String> params = new TreeMap<>();
        params.put("fields", "nickName,filter_mobile");
        ApiClient.getInstance().getUserInfo(params, new HttpCallback<BasicInfo<UsersInfoReal>>() {
            @Override
            public void onSuccess(BasicInfo<UsersInfoReal> result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(String msg) {
                reply[0] = msg;
            }
        });
        TestSupport.waitFor(() -> reply[0] != null);

        assertTrue(String.valueOf(reply[0]), reply[0] instanceof BasicInfo);
        BasicInfo<UsersInfoReal> info = (BasicInfo<UsersInfoReal>) reply[0];
        assertEquals(200, info.code);
        assertEquals("小蓝", info.data.nickName);
        assertEquals("138****8000", info.data.filter_mobile);
        assertNull(info.data.mobile);
    }
}
