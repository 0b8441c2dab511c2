package kd.bos.portal.pluginnew;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Stand-in for the host platform's base of portal card plug-ins: a form plug-in of a card.
 */
public class GridCardPlugin extends AbstractFormPlugin {
}
