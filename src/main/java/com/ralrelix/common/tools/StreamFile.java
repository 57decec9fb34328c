/*
 * Helpers for the file system and for servlet downloads: recursive deletion, age-based cleanup,
 * copying, and sending a file or byte buffer to an HTTP response. Down resolves a path and passes
 * the opened stream to DownByPrintWriter, which closes it. DownByOutputStream, Show and ShowSignal
 * write raw bytes to the response output stream.
 */
package com.ralrelix.common.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 功能说明：文件操作
 *
 */
public class StreamFile {
	/**
	 * The private constructor blocks instantiation because all members are static.
	 */
	private StreamFile() {

	}

	/**
	 * 清空指定目录下所有子目录及文件
	 *
	 * @param strDire
	 * @throws IOException
	 */
	public static void Clean(String strDire) throws IOException {
		// Deletes the contents of strDire but keeps the directory itself. A missing path or a
		// plain file is left untouched. Subdirectories are emptied recursively before their own
		// delete, because File.delete removes only empty directories.
		File f = new File(strDire);
		if (f.exists() && f.isDirectory()) {
			if (f.listFiles().length != 0) {
				File delFile[] = f.listFiles();
				int nSize = f.listFiles().length;
				for (int j = 0; j < nSize; j++) {
					if (delFile[j].isDirectory()) {
						Clean(delFile[j].getAbsolutePath());
					}
					delFile[j].delete();
				}
			}
		}
	}

	/**
	 * 递归调用删除文件夹,包括文件夹本身.
	 *
	 * @param Directory
	 * @throws IOException
	 */
	public static void DelFile(java.io.File Directory, boolean bDelDire) throws IOException {
		// Empties Directory recursively. Nested subdirectories are always removed, but Directory
		// itself is deleted only when bDelDire is true. A null or missing directory does nothing.
		try {
			if (Directory != null && Directory.exists()) {
				File[] FileList = Directory.listFiles();
				for (int nIndex = 0, n = FileList.length; nIndex < n; nIndex++) {
					if (FileList[nIndex].isDirectory()) {
						StreamFile.DelFile(FileList[nIndex], true);
					} else {
						FileList[nIndex].delete(); // 如果类型是文件，删除文件
					}
				}

				if (bDelDire) {
					Directory.delete();
				}
			}
		} catch (IOException ioe) {
			LogUtil.Error(StreamFile.class.getName(), new StringBuilder("删除文件出错[").append(ThrowableStackTrace.GetStackTrace(ioe)).append("].").toString());
			throw ioe;
		}
	}

	/**
	 * 删除指定文件夹内的指定日期以前的文件
	 *
	 * @param Directory
	 *            指定文件夹
	 * @param strDate
	 *            指定日期，格式为：2009-02-03 12
	 * @throws IOException
	 */
	public static void DelFileBeforeDate(java.io.File Directory, String strDate) throws IOException {
		// Walks all subdirectories and deletes only files; directories are kept even when emptied.
		// strDate must use the same zero-padded "yyyy-MM-dd HH" pattern as the formatted
		// modification time. For that pattern, string order matches time order.
		try {
			if (Directory != null && Directory.exists()) {
				File[] FileList = Directory.listFiles();
				for (int nIndex = 0, n = FileList.length; nIndex < n; nIndex++) {
					if (FileList[nIndex].isDirectory()) {
						DelFileBeforeDate(FileList[nIndex], strDate);
					} else {
						long lFileDate = FileList[nIndex].lastModified();
						DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
						Date d = new Date(lFileDate);
						String strFileDate = format.format(d);
						// The test is strictly greater, so a file modified within the same hour as
						// strDate is kept (compareTo returns 0).
						if (strDate.compareTo(strFileDate) > 0) {
							FileList[nIndex].delete(); // 如果类型是文件，删除文件
						}
					}
				}
			}
		} catch (IOException ioe) {
			LogUtil.Error(StreamFile.class.getName(), new StringBuilder("删除文件出错[").append(ThrowableStackTrace.GetStackTrace(ioe)).append("].").toString());
			throw ioe;
		}
	}

	/**
	 * 文件下载
	 *
	 * @param request
	 * @param response
	 * @param strFilePath
	 * @param strFileName
	 * @return
	 * @throws IOException
	 * @throws ServletException
	 * @throws Exception
	 */
	public static boolean Down(HttpServletRequest request, HttpServletResponse response, String strFilePath, String strFileName) throws IOException,
			ServletException, Exception {
		// Joins path and name with the platform separator. If the file is missing, returns false
		// without touching the response.
		String strFile = StringUtil.GetUnionString(new String[] { strFilePath, strFileName });
		if (!new File(strFile).exists()) {
			return false;
		}
		FileInputStream fis = new FileInputStream(strFile);
		return StreamFile.DownByPrintWriter(request, response, fis, strFileName);
	}

	/**
	 * 字节流方式下载
	 *
	 * @param request
	 * @param response
	 * @param InStream
	 * @param FileName
	 * @return
	 * @throws IOException
	 * @throws ServletException
	 * @throws Exception
	 */
	public static boolean DownByPrintWriter(HttpServletRequest request, HttpServletResponse response, InputStream InStream, String FileName)
			throws IOException, ServletException, Exception {
		// URL-encoding keeps non-ASCII names ASCII-only in the header. URLEncoder turns spaces
		// into '+'.
		String strEncodeFileName = URLEncoder.encode(FileName, "UTF-8");
		response.setContentType("APPLICATION/OCTET-STREAM");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + strEncodeFileName + "\"");
		// Copies one byte per read through the character writer. Each byte value 0 to 255 is
		// written as a char, which the writer encodes with the response's character encoding.
		PrintWriter PWriter = response.getWriter();
		try {
			int nLen = -1;
			while (-1 != (nLen = InStream.read())) {
				PWriter.write(nLen);
			}
			return true;
		} finally {
			try {
				if (InStream != null) {
					InStream.close();
				}
			} catch (Exception ex) {

			}
			try {

				PWriter.close();
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Sends the stream through the binary output stream in 1024-byte blocks. The input stream is
	 * always closed, even if writing fails.
	 */
	public static boolean DownByOutputStream(HttpServletRequest request, HttpServletResponse response, FileInputStream fileInputStream, String filename)
			throws IOException, ServletException, Exception {

		OutputStream outputStream = response.getOutputStream();

		String strEncodeFileName = URLEncoder.encode(filename, "UTF-8");
		// 设置response的Header
		response.setContentType("APPLICATION/OCTET-STREAM");

		response.setHeader("Content-Disposition", "attachment; filename=\"" + strEncodeFileName + "\"");

		byte[] buffer = new byte[1024];
		try {
			int length = fileInputStream.read(buffer, 0, buffer.length);

			// The loop continues only while a read fills the whole buffer; the final partial block
			// is written below. Example: a 2500-byte file is read as 1024, 1024 and 452 bytes,
			// giving two full writes and then one 452-byte write.
			while (length >= buffer.length) {
				outputStream.write(buffer);
				length = fileInputStream.read(buffer, 0, buffer.length);
			}

			// the last read returns -1 at end of stream
			if (length > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
		} finally {
			fileInputStream.close();
		}

		return true;
	}

	/**
	 * 文件展现
	 *
	 * @param response
	 * @param strFileName
	 * @param strMimeType
	 * @param BAOStream
	 * @throws IOException
	 */
	public static void Show(HttpServletResponse response, String strFileName, String strMimeType, ByteArrayOutputStream BAOStream) throws IOException {
		response.setHeader("Expires", "0");
		response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
		response.setHeader("Pragma", "public");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(strFileName, "UTF-8") + "\"");
		response.setContentType(strMimeType);
		response.setContentLength(BAOStream.size());
		ServletOutputStream SOStream = response.getOutputStream();
		BAOStream.writeTo(SOStream);
		SOStream.flush();
	}

	/**
	 * 文件展现
	 *
	 * @param response
	 * @param strFileName
	 * @param strMimeType
	 * @param BAOStream
	 * @throws IOException
	 */
	public static void ShowSignal(HttpServletResponse response, String strFileName, String strMimeType, ByteArrayOutputStream BAOStream) throws IOException {
		// The content type is fixed to UTF-8 XML and the disposition is inline, so a browser
		// displays the bytes rather than saving them.
		response.setContentType("text/xml; charset=UTF-8");
		response.setHeader("Content-Disposition", "inline; filename=\"" + URLEncoder.encode(strFileName, "UTF-8") + "\"");
		ServletOutputStream out = response.getOutputStream();
		out.write(BAOStream.toByteArray());
		// flushBuffer commits the headers and sends the buffered body to the client.
		response.flushBuffer();
	}

	/**
	 * 文件拷贝
	 *
	 * @param fSource
	 * @param fTarget
	 * @throws Exception
	 */
	public static void CopyFile(java.io.File fSource, java.io.File fTarget) throws Exception {
		// Copies in 2048-byte chunks and overwrites fTarget. The input is opened before the try,
		// so if it fails there is nothing to close. If opening the output fails, finally still
		// closes the input.
		int nLen = 2048;
		FileInputStream in = new FileInputStream(fSource);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fTarget);
			byte[] buffer = new byte[nLen];
			while (true) {
				int ins = in.read(buffer);
				if (-1 == ins) {
					break;
				} else {
					out.write(buffer, 0, ins);
				}
			}

			out.flush();
		} finally {
			in.close();
			if (out != null)
				out.close();
		}
	}

}
