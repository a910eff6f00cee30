/*
 * ObjectBox entity storing one json string per row, tagged with the session user's id as uid.
 */
package com.app.bfb.user_setting.entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

import unnamed.UserSession;

@Entity
public class MyAppsObjectBoxBean {

    @Id
    public long boxID;

    //用户id
    @Index
    public String uid = UserSession.getUserId();
    public String json;
}
