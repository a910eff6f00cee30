/*
 * Serializable holder of one version string, so it can travel as an Intent extra.
 */
package com.app.bfb.start_up.entities;

import java.io.Serializable;

public class VersionsInfo implements Serializable {
    public String version;
}
