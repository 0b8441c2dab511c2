/*
 * Declares an empty plugin class with no fields or methods.
 */
package kd.hdtc.hrcc.formplugin.web.fileimport;

public class FileImportExportEntryPlugin {}
