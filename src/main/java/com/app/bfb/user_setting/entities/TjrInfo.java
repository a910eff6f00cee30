package com.app.bfb.user_setting.entities;

/**
 * The user an invite code belongs to.
 */
public class TjrInfo {
}
