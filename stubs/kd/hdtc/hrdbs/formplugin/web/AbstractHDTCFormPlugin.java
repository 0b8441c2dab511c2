package kd.hdtc.hrdbs.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Stand-in for the HR base library's base of dynamic-form plug-ins: a form plug-in of the host.
 */
public abstract class AbstractHDTCFormPlugin extends AbstractFormPlugin {
}
