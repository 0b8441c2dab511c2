package kd.hdtc.hrdbs.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Stand-in for the HR base library's base of edit-form plug-ins: a form plug-in of the host.
 */
public class HDTCDataBaseEdit extends AbstractFormPlugin {
}
