/*
 * Appends one row of semicolon-separated values to a named sheet of an .xlsx workbook with Apache
 * POI, and creates the workbook, sheet and styled header row when they are absent. The entry
 * method prepares the directory and splits both strings into lists. An existing file is updated
 * directly, after a warning dialog if the file seems to be open. A missing file is first created
 * with its header row and then updated the same way. Updating reads the whole workbook, adds the
 * sheet if it is missing and appends the row below the last used one.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class MasterExcelReport {
	public static void main(String[] args){
		// Expects four arguments in order: workbook path, sheet name, header list and data list;
		// fewer than four ends in ArrayIndexOutOfBoundsException.
		new MasterExcelReport().fnGenerateMasterReport(args[0], args[1], args[2], args[3]);
	}
	public void fnGenerateMasterReport(String sMasterReportFilePath, String sSheetName,String sHeaderNames, String sDataParameters){
		try{
		File file = new File(sMasterReportFilePath);
		String sFileDirectory = file.getAbsoluteFile().getParent();
		File directory = new File(sFileDirectory);
		if (directory.exists()) 
		{ 
		System.out.print("\nYes! Directory Exist "+sFileDirectory);
		} 
		else 
		{ 
		System.out.print("\nOops! Directory does not Exist");
		System.out.print("\nCreating Directory"); 
		// mkdir creates only the last level of the path; if it cannot, the later file open throws
		// instead.
		directory.mkdir(); 
		System.out.print("\nDirectory created - "+sFileDirectory); 
		} 
		// A limit of -1 keeps trailing empty fields: "A;B;" gives three headers, the last an empty
		// string, where split without a limit would give two.
		String[] arrayHeaderNames = sHeaderNames.split(";", -1);
        List lsHeaderList = new ArrayList();
        Collections.addAll(lsHeaderList, arrayHeaderNames);
        int iHeaderListSize = lsHeaderList.size();  
        String[] arrayDataParameters = sDataParameters.split(";", -1);
        List lsDataList = new ArrayList();
        Collections.addAll(lsDataList, arrayDataParameters);
        // The data count is never compared with the header count; each value simply lands in the
        // column at its position.
        int iDataListSize = lsDataList.size();
        if(file.exists()){
			 System.out.print("\nYes! File Exist - "+sMasterReportFilePath);
			 // Renaming a file onto itself fails on Windows while the file is open elsewhere
			 File sameFileName = new File(sMasterReportFilePath);
			 if(file.renameTo(sameFileName)){
                	System.out.println("file is closed");
                }else{
                	System.out.println("file is opened");
                	// The dialog blocks until OK is pressed, and the update below runs whether or
                	// not the file was closed meanwhile.
                	JFrame frame = new JFrame();
                	JOptionPane.showMessageDialog(frame, "Please close the Master Report Excel File and then press OK. \nJava cannot close files open in Windows and data will not be written into Excel.","WARNING!!", JOptionPane.WARNING_MESSAGE);
                	frame.dispose();
                }
			 fnUpdateExcel(sMasterReportFilePath, sSheetName, lsHeaderList,iHeaderListSize,lsDataList,iDataListSize);
		 }else{
			 System.out.print("\nOops! File does not Exist");
			 fnCreateExcel(sMasterReportFilePath, sSheetName, lsHeaderList,iHeaderListSize);
			 fnUpdateExcel(sMasterReportFilePath, sSheetName, lsHeaderList,iHeaderListSize,lsDataList,iDataListSize);
		 }
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.print(e.getMessage());
			// Only unchecked exceptions can reach here, since the callees swallow theirs, rethrow
			// unchecked ones or wrap them in RuntimeException, so the rethrow needs no throws
			// clause.
			throw e;
		}
	}
	public void fnCreateExcel(String sMasterReportFilePath,String sSheetName,List lsHeaderList, int iHeaderListSize){
		// Opening the stream creates or truncates the file before the workbook is built; a failure
		// is only printed, so the following fnUpdateExcel then fails when reading the file and
		// throws.
		try(FileOutputStream fileOutputStream = new FileOutputStream(sMasterReportFilePath)){
			XSSFWorkbook xssfWorkbook = new XSSFWorkbook();
			fnCreateSheet(xssfWorkbook, sSheetName,lsHeaderList,iHeaderListSize);
			xssfWorkbook.write(fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.out.print(e.getMessage());
			}
	}
	/**
	 * The workbook is fully read into memory and written to a temporary file beside the report,
	 * which replaces the report only once it is complete, so a failed write leaves the report as it was.
	 */
	public void fnUpdateExcel(String sMasterReportFilePath,String sSheetName,List lsHeaderList, int iHeaderListSize, List lsDataList, int iDataListSize){
		File tempFile = new File(sMasterReportFilePath + ".tmp");
		try(FileInputStream fileInputStream = new FileInputStream(sMasterReportFilePath);
			XSSFWorkbook xssfWorkbook = new XSSFWorkbook(fileInputStream);
			FileOutputStream fileOutputStream = new FileOutputStream(tempFile)){
			// getSheetIndex returns -1 for an unknown name, the only case in which a sheet and
			// header row are added.
			int SheetIndex = xssfWorkbook.getSheetIndex(sSheetName);
			if( SheetIndex == -1 )	{
				fnCreateSheet(xssfWorkbook, sSheetName,lsHeaderList,iHeaderListSize);
			}
			fnInsertDataIntoSheet(xssfWorkbook, sSheetName,lsDataList,iDataListSize);
			xssfWorkbook.write(fileOutputStream);
			// Both streams are closed before the move so the temporary file is complete and
			// released when it replaces the report.
			fileInputStream.close();
			fileOutputStream.flush();
			fileOutputStream.close();
			Files.move(tempFile.toPath(), new File(sMasterReportFilePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			catch(Exception e)
			{
				tempFile.delete();
				e.printStackTrace();
				System.out.print(e.getMessage());
				// Wrapping lets checked IOExceptions from reading, writing or moving leave a
				// method that declares no throws clause.
				throw new RuntimeException(e);
			}
	}
	public void fnCreateSheet(XSSFWorkbook xssfWorkbook, String sSheetName,List lsHeaderList,int iHeaderListSize)
	{
		try
		{
		// Reached only for a fresh workbook or after getSheetIndex found no such name, so
		// createSheet is never given a duplicate name.
		XSSFSheet sheet = xssfWorkbook.createSheet(sSheetName);
		XSSFFont font = xssfWorkbook.createFont();
		font.setBoldweight(XSSFFont.BOLDWEIGHT_BOLD);
		font.setFontHeightInPoints((short) 10);
		XSSFCellStyle headerStyle = xssfWorkbook.createCellStyle();
		headerStyle.setFillForegroundColor(IndexedColors.LAVENDER.getIndex());
		headerStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		headerStyle.setFont(font);
		XSSFRow headerRow = sheet.createRow(0);
		int iHeaderIndex = 0;
		for (iHeaderIndex = 0; iHeaderIndex < iHeaderListSize; iHeaderIndex++) {
			XSSFCell headerCell = headerRow.createCell(iHeaderIndex);
			headerCell.setCellStyle(headerStyle);
			headerCell.setCellValue(lsHeaderList.get(iHeaderIndex).toString());
			System.out.print(lsHeaderList.get(iHeaderIndex));
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.print(e.getMessage());
		}
	}
	public void fnInsertDataIntoSheet(XSSFWorkbook xssfWorkbook, String sSheetName,List lsDataList,int iDataListSize) {
		try
		{
			XSSFSheet sheet = xssfWorkbook.getSheet(sSheetName);
			// With only the header row present, the last row index is 0, so the first data row
			// goes to row 1; each later call appends one row further down.
			int lastRowIndex = sheet.getLastRowNum();
			// A new font and style are added to the workbook on every call, one pair per appended
			// row.
			XSSFFont font = xssfWorkbook.createFont();
			font.setBoldweight((short) 200);
			font.setFontHeightInPoints((short) 10);
			XSSFCellStyle dataStyle = xssfWorkbook.createCellStyle();
			dataStyle.setFont(font);
			XSSFRow dataRow = sheet.createRow(lastRowIndex + 1);
			int iDataListIndex = 0;
			for (iDataListIndex = 0; iDataListIndex < iDataListSize; iDataListIndex++) {
				XSSFCell cell = dataRow.createCell(iDataListIndex);
				cell.setCellStyle(dataStyle);
				cell.setCellValue(lsDataList.get(iDataListIndex).toString());
				// Column width is recomputed after each value so that the cell just written fits.
				sheet.autoSizeColumn(iDataListIndex);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.print(e.getMessage());
			throw e;
		}
	}
}
