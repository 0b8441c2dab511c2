/*
 * Builds an Excel workbook that lists an import task's failures and gives it to the user as a
 * download. exportData reads the form's current data entity. It collects every row of
 * "failentryentity" and the rows of "successentryentity" whose dealstatus equals the FAIL status,
 * then passes both to createFailMsg. That method writes one sheet with a bold, bordered header
 * row, then one data row per failure, with validation failures first. The workbook is written to a
 * local file, which is read back into the temp file cache; the URL the cache returns is
 * downloaded. The local file is deleted afterwards in every case.
 */
package kd.hdtc.hrcc.formplugin.web.handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrcc.common.MsgEnum.FileImportMsgEnum;
import kd.hdtc.hrcc.common.enums.FileImportSubTaskDealStatusEnum;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.FileUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 文件导入下载失败信息handler
 */
public class FileImportDownloadFailMsgHandler {

    private static final Log LOGGER = LogFactory.getLog(FileImportDownloadFailMsgHandler.class);

    /**
     * Set once by the constructor; the view supplies the model that is read, the tip notifications
     * and the download call.
     */
    private IFormView formView;

    public FileImportDownloadFailMsgHandler(IFormView view) {
        this.formView = view;
    }

    /**
     * 数据导出
     */
    public void exportData() {
        long pkId = formView.getModel().getDataEntity().getLong("id");
        String taskNumber = formView.getModel().getDataEntity().getString("number");
        LOGGER.info("FileImportDownloadFailMsgHandler exportData start id:{} taskNumber:{}", pkId, taskNumber);
        // A zero id or an empty task number stops the export with an invalid-data tip before any
        // file or workbook is created.
        if (pkId == 0 || StringUtils.isEmpty(taskNumber)) {
            formView.showTipNotification(FileImportMsgEnum.DOWNLOAD_DATA_IS_INVALID.get());
            return;
        }
        DynamicObjectCollection dynamicCollection =
                formView.getModel().getDataEntity().getDynamicObjectCollection("successentryentity");
        // Only rows whose dealstatus string matches the FAIL status are kept; rows with any other
        // status, or none, are left out of the export.
        List<DynamicObject> executeFailList = dynamicCollection.stream()
                .filter(data -> StringUtils.equals(data.getString("dealstatus"),
                        FileImportSubTaskDealStatusEnum.FAIL.getStatus()))
                .collect(Collectors.toList());
        DynamicObjectCollection validateFailDynamicCollection =
                formView.getModel().getDataEntity().getDynamicObjectCollection("failentryentity");
        // The export is abandoned only when both sources are empty; if either one has rows, the
        // file is produced.
        if (CollectionUtils.isEmpty(executeFailList) && CollectionUtils.isEmpty(validateFailDynamicCollection)) {
            formView.showTipNotification(FileImportMsgEnum.DOWNLOAD_DATA_IS_NULL.get());
            return;
        }
        // For example, task number "T001" gives the localized "任务(T001)失败信息" with ".xlsx"
        // appended.
        String fileName = getExcelFileName(taskNumber);
        File file = FileUtils.createFile(null, fileName);
        // 1.获取工作簿
        Workbook workbook = new XSSFWorkbook();
        // 2.获取sheet页，并创建数据
        createFailMsg(workbook, validateFailDynamicCollection, executeFailList);
        // 3.下载文件 关闭资源
        InputStream subFileInput = null;
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            workbook.write(outputStream);
            // The written file is reopened so the cache can copy its bytes; this stream is
            // declared outside the try, so the finally block closes it rather than the
            // try-with-resources.
            subFileInput = Files.newInputStream(Paths.get(file.getAbsolutePath()));
            // The cache stores the content under the file's name and returns a URL, which the view
            // then downloads.
            String tempFileUrl = CacheFactory.getCommonCacheFactory().getTempFileCache()
                    .saveAsUrl(file.getName(), subFileInput, 60);
            formView.download(tempFileUrl);
        } catch (IOException e) {
            // An IOException from writing or caching is only logged, so the user gets no download
            // and no notification.
            LOGGER.error("FileImportDownloadFailMsgHandler exportData error", e);
        } finally {
            // Both the read stream and the workbook are closed here whether or not the export
            // succeeded; a close failure is only logged. The local file is then deleted either way;
            // after a download the temp file cache holds its content.
            try {
                if (subFileInput != null) {
                    subFileInput.close();
                }
                workbook.close();
            } catch (IOException e) {
                LOGGER.error("FileImportDownloadFailMsgHandler exportData close workbook error", e);
            }
            // 删除文件
            FileUtils.deleteLocalFile(file);
        }
    }

    /**
     * Loads the localized "task (%1$s) failure info" pattern and formats it with Locale.ROOT, so
     * the number is inserted the same way under any default locale.
     */
    private String getExcelFileName(String taskNumber) {
        // 默认文件名
        StringBuilder fileName = new StringBuilder(String.format(Locale.ROOT,
                ResManager.loadKDString("任务(%1$s)失败信息", "FileImportDownloadFailMsgHandler_1",
                        "hdtc-hrcc-formplugin"), taskNumber));
        return fileName.append(".xlsx").toString();
    }

    /**
     * Both failure kinds share one sheet and the same three columns: zip package, file name and
     * error message.
     */
    private void createFailMsg(Workbook workbook, DynamicObjectCollection validateFailDynamicCollection,
                               List<DynamicObject> executeFailList) {
        // 1.创建工作表
        Sheet sheet = workbook.createSheet(
                ResManager.loadKDString("子任务执行失败信息", "FileImportDownloadFailMsgHandler_3",
                        "hdtc-hrcc-formplugin"));
        // 2.创建行
        Row row = sheet.createRow(0);
        // 3.创建标题单元格
        createHeaderCell(workbook, row, Pair.of(0,
                ResManager.loadKDString("zip包", "FileImportDownloadFailMsgHandler_ValidateFail_0",
                        "hdtc-hrcc-formplugin")));
        createHeaderCell(workbook, row,  Pair.of(1,
                ResManager.loadKDString("文件名", "FileImportDownloadFailMsgHandler_ValidateFail_1",
                        "hdtc-hrcc-formplugin")));
        createHeaderCell(workbook, row,  Pair.of(2,
                ResManager.loadKDString("错误信息", "FileImportDownloadFailMsgHandler_ValidateFail_2",
                        "hdtc-hrcc-formplugin")));
        // POI column widths are in 1/256ths of a character, so these give about 10, 50 and 100
        // characters.
        sheet.setColumnWidth(0, 2560);
        sheet.setColumnWidth(1, 12800);
        sheet.setColumnWidth(2, 25600);
        // A mutable counter is needed because the lambdas below cannot reassign a local int. It
        // starts at 1 because row 0 holds the headers, and it is shared by both loops. For
        // example, 2 validation failures and 3 execution failures fill rows 1–2 and then rows 3–5.
        AtomicInteger index = new AtomicInteger(1);
        if (CollectionUtils.isNotEmpty(validateFailDynamicCollection)) {
            validateFailDynamicCollection.stream().forEach(data -> {
                Row dataRow = sheet.createRow(index.getAndIncrement());
                // Validation-failure rows read the "fail"-prefixed fields, unlike the execution
                // rows below.
                createCell(workbook, dataRow, Pair.of(0, data.getString("failzipname")));
                createCell(workbook, dataRow, Pair.of(1, data.getString("failfilename")));
                createCell(workbook, dataRow, Pair.of(2, data.getString("failmsg")));
            });
        }
        if (CollectionUtils.isNotEmpty(executeFailList)) {
            executeFailList.stream().forEach(data -> {
                Row dataRow = sheet.createRow(index.getAndIncrement());
                createCell(workbook, dataRow, Pair.of(0,
                        data.getString("zipname")));
                createCell(workbook, dataRow, Pair.of(1,
                        data.getString("filename")));
                createCell(workbook, dataRow, Pair.of(2,
                        data.getString("msg")));
            });
        }
    }

    /**
     * The pair's left value is the column index and its right value is the cell text. Each call
     * builds a new style and font, so the three headers create three of each.
     */
    private void createHeaderCell(Workbook workbook, Row row, Pair<Integer, String> showMsg) {
        Cell cellMsg = row.createCell(showMsg.getLeft());
        cellMsg.setCellValue(showMsg.getRight());
        CellStyle cellStyle = getHeaderCellStyle(workbook);
        cellMsg.setCellStyle(cellStyle);
    }

    /**
     * Data cells get no style, so they take the workbook's default formatting.
     */
    private void createCell(Workbook workbook, Row row, Pair<Integer, String> showMsg) {
        Cell cellMsg = row.createCell(showMsg.getLeft());
        cellMsg.setCellValue(showMsg.getRight());
    }

    /**
     * Centered both ways, thin borders on all four sides and a bold font, applied only to the
     * header cells.
     */
    private CellStyle getHeaderCellStyle(Workbook workbook) {
        // 设置表头的单元格样式
        CellStyle headerCellStyle = workbook.createCellStyle();
        headerCellStyle.setAlignment(HorizontalAlignment.CENTER);
        headerCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        headerCellStyle.setBorderTop(BorderStyle.THIN);
        headerCellStyle.setBorderBottom(BorderStyle.THIN);
        headerCellStyle.setBorderLeft(BorderStyle.THIN);
        headerCellStyle.setBorderRight(BorderStyle.THIN);
        // 设置表头的字体样式
        Font headerFont = workbook.createFont();
        headerFont.setBold(true);
        headerCellStyle.setFont(headerFont);
        return headerCellStyle;
    }
}
