/*
 * Tests that MasterExcelReport writes a sheet to an .xlsx workbook from a path, a sheet name, a
 * semicolon-separated header and semicolon-separated values. Each test runs the report, reopens
 * the file with POI and compares the row text. The cases cover creating a missing directory
 * through main, appending to an existing sheet, adding a second sheet and a bare file name. All
 * tests write under the temporary folder except the bare-name test, which deletes its own file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MasterExcelReportTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The stream is closed when the try block exits, after the workbook has been loaded into
	 * memory.
	 */
	private static XSSFWorkbook fnRead(String sFilePath) throws Exception {
		try (FileInputStream fileInputStream = new FileInputStream(sFilePath)) {
			return new XSSFWorkbook(fileInputStream);
		}
	}

	/**
	 * Reads cells 0 to getLastCellNum() minus one as strings, so a missing row or cell throws. The
	 * test expecting "3" relies on values being stored as text.
	 */
	private static List<String> fnRowValues(XSSFSheet sheet, int iRowIndex) {
		List<String> lsValues = new ArrayList<String>();
		XSSFRow row = sheet.getRow(iRowIndex);
		for (int iCellIndex = 0; iCellIndex < row.getLastCellNum(); iCellIndex++) {
			lsValues.add(row.getCell(iCellIndex).getStringCellValue());
		}
		return lsValues;
	}

	@Test
	public void newReportFromMainCreatesDirectoryHeaderAndValueRows() throws Exception {
		File directory = new File(folder.getRoot(), "reports");
		String sFilePath = new File(directory, "Master.xlsx").getPath();
		// main takes arguments in the order path, sheet, header, values; the reports directory
		// does not exist beforehand.
		MasterExcelReport.main(new String[] { sFilePath, "Results", "Test;Status;Note", "Login;PASS;" });
		assertTrue(directory.isDirectory());
		XSSFSheet sheet = fnRead(sFilePath).getSheet("Results");
		assertEquals(Arrays.asList("Test", "Status", "Note"), fnRowValues(sheet, 0));
		XSSFCell headerCell = sheet.getRow(0).getCell(2);
		assertTrue(headerCell.getCellStyle().getFont().getBold());
		assertEquals(CellStyle.SOLID_FOREGROUND, headerCell.getCellStyle().getFillPattern());
		// The trailing semicolon in "Login;PASS;" must still give a third, empty cell that lines
		// up with the three header columns.
		assertEquals(Arrays.asList("Login", "PASS", ""), fnRowValues(sheet, 1));
		// A last row index of 1 means exactly the header plus one value row.
		assertEquals(1, sheet.getLastRowNum());
	}

	@Test
	public void existingSheetGetsNextRowWithoutSecondHeader() throws Exception {
		String sFilePath = new File(folder.getRoot(), "Master.xlsx").getPath();
		MasterExcelReport report = new MasterExcelReport();
		report.fnGenerateMasterReport(sFilePath, "Results", "Test;Status", "Login;PASS");
		// The header is passed again but must not be written again, so this row lands at index 2.
		report.fnGenerateMasterReport(sFilePath, "Results", "Test;Status", "Logout;FAIL");
		XSSFSheet sheet = fnRead(sFilePath).getSheet("Results");
		assertEquals(Arrays.asList("Test", "Status"), fnRowValues(sheet, 0));
		assertEquals(Arrays.asList("Login", "PASS"), fnRowValues(sheet, 1));
		assertEquals(Arrays.asList("Logout", "FAIL"), fnRowValues(sheet, 2));
		assertEquals(2, sheet.getLastRowNum());
	}

	@Test
	public void newSheetInExistingReportGetsOwnHeader() throws Exception {
		String sFilePath = new File(folder.getRoot(), "Master.xlsx").getPath();
		MasterExcelReport report = new MasterExcelReport();
		report.fnGenerateMasterReport(sFilePath, "Results", "Test;Status", "Login;PASS");
		report.fnGenerateMasterReport(sFilePath, "Timings", "Step;Seconds", "Login;3");
		// A sheet name with '/' cannot be created: the caller is told and the report stays as it was.
		assertThrows(RuntimeException.class, () -> report.fnGenerateMasterReport(sFilePath, "Run 12/18", "Step;Seconds", "Login;3"));
		XSSFWorkbook xssfWorkbook = fnRead(sFilePath);
		// Two sheets proves the rejected name left no partial sheet behind.
		assertEquals(2, xssfWorkbook.getNumberOfSheets());
		XSSFSheet sheet = xssfWorkbook.getSheet("Timings");
		assertEquals(Arrays.asList("Step", "Seconds"), fnRowValues(sheet, 0));
		assertEquals(Arrays.asList("Login", "3"), fnRowValues(sheet, 1));
		XSSFSheet firstSheet = xssfWorkbook.getSheet("Results");
		assertEquals(Arrays.asList("Login", "PASS"), fnRowValues(firstSheet, 1));
		assertEquals(1, firstSheet.getLastRowNum());
	}

	@Test
	public void bareFileNameIsWrittenInWorkingDirectory() throws Exception {
		// A relative name resolves against the working directory rather than the temporary folder,
		// so the finally block removes the file.
		File file = new File("MasterExcelReportTest-Bare.xlsx");
		try {
			new MasterExcelReport().fnGenerateMasterReport(file.getName(), "Results", "A;B", "1;2");
			XSSFSheet sheet = fnRead(file.getName()).getSheet("Results");
			assertEquals(Arrays.asList("A", "B"), fnRowValues(sheet, 0));
			assertEquals(Arrays.asList("1", "2"), fnRowValues(sheet, 1));
		} finally {
			file.delete();
		}
	}
}
