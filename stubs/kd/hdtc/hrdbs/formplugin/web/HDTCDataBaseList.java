package kd.hdtc.hrdbs.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

/**
 * Stand-in for the HR base library's base of list plug-ins: a list plug-in of the host.
 */
public class HDTCDataBaseList extends AbstractListPlugin {
}
