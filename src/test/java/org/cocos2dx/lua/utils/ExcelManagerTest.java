/*
 * Feeds ExcelManager.dealExcelFile a workbook built in memory with jxl and checks the product map
 * it returns. workbook writes each string as a Label cell at (column, row) on one sheet and
 * returns the file's bytes. The tests read these bytes back through a ByteArrayInputStream and
 * compare the Gson form of each entry.
 */
package org.cocos2dx.lua.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExcelManagerTest {
    static byte[] workbook(String[][] rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WritableWorkbook book = Workbook.createWorkbook(out);
        WritableSheet sheet = book.createSheet("p20ngoogle", 0);
        for (int row = 0; row < rows.length; row++) {
            for (int column = 0; column < rows[row].length; column++) {
                sheet.addCell(new Label(column, row, rows[row][column]));
            }
        }
        // The bytes are taken only after write and close, once the workbook is complete.
        book.write();
        book.close();
        return out.toByteArray();
    }

    @Test
    public void readsProductsAfterTheHeaderAndKeepsTheLaterRow() throws Exception {
        byte[] xls = workbook(new String[][] {
                {"googleId", "gameId", "desc", "price"},
                {"gem_1", "1001", "Gems", "0.99"},
                {"gem_2", "1002", "More gems", "1.99"},
                {"gem_1", "1003", "Gems again", "2.99"}});
        HashMap products = ExcelManager.getInstance().dealExcelFile(new ByteArrayInputStream(xls));
        // The header row is not a product, and rows are keyed by googleId, so the later gem_1 row
        // (1003) replaces the first, which leaves two products; gameId comes out as a number and
        // the other cells as strings.
        assertEquals(2, products.size());
        assertEquals("{\"googleId\":\"gem_1\",\"gameId\":1003,\"submitDesc\":\"Gems again\",\"fixPrice\":\"2.99\"}",
                new Gson().toJson(products.get("gem_1")));
        assertEquals("{\"googleId\":\"gem_2\",\"gameId\":1002,\"submitDesc\":\"More gems\",\"fixPrice\":\"1.99\"}",
                new Gson().toJson(products.get("gem_2")));
    }

    @Test
    public void anUnreadableStreamGivesAnEmptyMap() {
        // A stream that holds no workbook is expected to give an empty map, not an exception.
        assertTrue(ExcelManager.getInstance().dealExcelFile(new ByteArrayInputStream("not a workbook".getBytes())).isEmpty());
    }
}
