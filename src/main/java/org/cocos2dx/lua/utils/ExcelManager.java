/*
 * Reads an Excel workbook stream with the jxl library and turns each data row of the sheet named
 * "p20ngoogle" into a ProductInfoBean keyed by the text in its first column. dealExcelFile opens
 * the workbook and walks the rows, and setDataToMap fills one bean per row. The singleton holds no
 * state between calls. IOException and BiffException are logged, and the map built so far is
 * returned.
 */
package org.cocos2dx.lua.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * 读取excel管理类
 *
 */
public class ExcelManager {

    public static String TAG = "ExcelManager";
    private static ExcelManager instance;

    private ExcelManager() {
    }

    public static ExcelManager getInstance() {
        if (instance == null) {
            synchronized (ExcelManager.class) {
                if (instance == null) {
                    instance = new ExcelManager();
                }
            }
        }
        return instance;
    }

    /**
     *  对传入的excel输入流进行读取
     *
     * @param inputStream
     * @return "p20ngoogle"的map
     */
    public HashMap dealExcelFile(InputStream inputStream) {
        HashMap dataMap = new HashMap<String, ProductInfoBean>();
        Workbook wb = null;
        try {
            wb = Workbook.getWorkbook(inputStream);
            wb.getNumberOfSheets();
            Sheet sheet = wb.getSheet("p20ngoogle");
            int rowNums = sheet.getRows();
            // 第一行为表头，从第二行开始读取
            for (int j = 1; j < rowNums; j++) {
                // Each row index from 1 to rowNums - 1 is passed on, so a sheet with only a header
                // row yields an empty map.
                setDataToMap(dataMap, sheet, j);
            }
            Log.d(TAG, "dealExcelFile: " + new Gson().toJson(dataMap));
        } catch (IOException | BiffException e) {
            e.printStackTrace();
            Log.e(TAG, "dealExcelFile: " + e.getLocalizedMessage());
        } finally {
            if (wb != null) {
                // Closing in finally releases the workbook whether parsing succeeded or failed,
                // and the null check covers a stream that could not be opened.
                wb.close();
            }
        }
        return dataMap;
    }

    private void setDataToMap(HashMap<String, ProductInfoBean> dataMap,
        Sheet sheet, int index) {
        ProductInfoBean info = new ProductInfoBean();
        // Columns 0 to 3 hold the google id, game id, description and fixed price, read as cell
        // text.
        String googleId = sheet.getCell(0, index).getContents();
        String gameId = sheet.getCell(1, index).getContents();
        String desc = sheet.getCell(2, index).getContents();
        String fixPrice = sheet.getCell(3, index).getContents();
        info.setGoogleId(googleId);
        // The game id cell must hold a decimal integer; an empty or non-numeric cell throws
        // NumberFormatException, which dealExcelFile's catch does not cover.
        info.setGameId(Integer.parseInt(gameId));
        info.setSubmitDesc(desc);
        info.setFixPrice(fixPrice);
        // A later row with the same google id replaces the earlier one in the map.
        dataMap.put(googleId, info);
    }
}
