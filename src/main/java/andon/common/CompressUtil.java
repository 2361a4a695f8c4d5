/*
 * Static helpers that zip a directory tree, extract a zip into a directory, copy a folder
 * recursively and read a file into a Base64 string. zipFile opens one ZipOutputStream and passes
 * it down through dirToZip, which recurses over subfolders, and fileToZip, which streams each file
 * in. Both name entries through getEntryName, so paths inside the archive are relative to the base
 * directory. Failures are logged and printed rather than thrown, so callers learn of a failure
 * only through copyFolder's boolean or getZipFile's empty string.
 */
package andon.common;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class CompressUtil {
	private static String TAG = "CompressUtil:";

	// 压缩
	public static  void zipFile(String url, String fileName, String targetFileName) {
		Log.i(TAG + "zipFile", "targetFileName="+targetFileName+",fileName="+fileName+",baseDirName="+url);
		if (null == url) {
			Log.e(TAG + "zipFile", "url is null：" + url);
		} else {
			
			File baseDir = new File(url);
			// A missing or non-directory base only logs an error, and no archive file is created.
			if (!baseDir.exists() || !baseDir.isDirectory()) {
				Log.e(TAG + "zipFile", "file is not have：" + url);
			}else{
				String baseDirName = baseDir.getAbsolutePath();
				File target = new File(targetFileName);
				try {
					ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
							target));
					if(fileName.equals("*")){
						dirToZip(baseDirName, baseDir, out);
					}else{
						File file = new File(baseDir,fileName);
						// A name that is neither an existing file nor a directory falls into
						// dirToZip, which ignores it, so the result is an empty archive.
						if(file.isFile()){
							fileToZip(baseDirName, file, out);
							Log.i(TAG + "zipFile", "fileToZip="+targetFileName);
						}else{
							dirToZip(baseDirName, file, out);
						}
					}					
					// Closing the stream finishes the archive by writing the zip central
					// directory; without this step the file is not a readable zip.
					out.close();
				} catch (IOException e) {
					Log.i(TAG + "zipFile", "IOException e = "+e.getMessage());
					e.printStackTrace();
				}			
			}	
		}
	}

	// 解压缩
	public static void upzipFile(String url, String targetBaseDirName) {
		if (!targetBaseDirName.endsWith(File.separator)) {
			targetBaseDirName += File.separator;
		}
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(url);

			byte[] buffer = new byte[4096];
			Enumeration<? extends ZipEntry> entrys = zipFile.entries();

			while (entrys.hasMoreElements()) {
				ZipEntry entry = entrys.nextElement();

				String entryName = entry.getName();

				String targetFileName = targetBaseDirName + entryName;

				// skip entries whose path would leave the target directory
				if (!new File(targetFileName).getCanonicalPath().startsWith(
						new File(targetBaseDirName).getCanonicalPath() + File.separator)) {
					// The canonical paths resolve ".." segments. For example, "../x" under
					// "D:/temp/" resolves to "D:/x", which lacks the "D:/temp/" prefix, so that
					// entry is skipped.
					continue;
				}

				if (entry.isDirectory()) {
					// 是目录
					File aFile = new File(targetFileName);
					aFile.mkdirs();
				} else {
					// 文件
					File aFile = new File(targetFileName);
					// Parent folders are created even when the archive lists no directory entry
					// for them.
					aFile.getParentFile().mkdirs();
							
					File targetFile = new File(targetFileName);
					Log.d(TAG + "upzipFile", "创建文件：" + targetFile.getAbsolutePath());

					// An existing file at this path is overwritten.
					FileOutputStream os = new FileOutputStream(targetFile);
					InputStream is = zipFile.getInputStream(entry);

					int bytes_read = 0;
					while ((bytes_read = is.read(buffer)) != -1) {
						os.write(buffer, 0, bytes_read);
					}

					os.close();
					is.close();
				}
			}

			Log.d(TAG + "upzipFile", "解压缩文件成功！");
		} catch (IOException err) {
			err.printStackTrace();
			Log.e(TAG + "upzipFile", "upzipFile failed,error:"
					+ err.getMessage());
		} finally {
			// The archive is closed on both success and failure.
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Recurses depth first. Only an empty folder gets an entry of its own, with a name ending in
	 * "/"; non-empty folders are implied by their files' paths. A File that is not a directory is
	 * ignored.
	 */
	private static void dirToZip(String baseDirName, File file, ZipOutputStream out) {
		if(file.isDirectory()){
			File[] files = file.listFiles();
			if(files.length==0){
				ZipEntry entry = new ZipEntry(getEntryName(baseDirName, file));
				try {
					out.putNextEntry(entry);
					out.closeEntry();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				Log.i(TAG + "dirToZip", "files.length"+files.length);
				for(int i =0;i<files.length;i++){
					if(files[i].isFile()){
						Log.i(TAG + "dirToZip", "is file");
						fileToZip(baseDirName, files[i], out);
					}else{
						Log.i(TAG + "dirToZip", "is file path");
						dirToZip(baseDirName, files[i], out);
					}
				}
			}
		}
	}

	/**
	 * Copies one regular file into a new entry in 4 KB chunks. The caller's stream stays open for
	 * further entries.
	 */
	private static void fileToZip(String baseDirName, File file, ZipOutputStream out) {
		FileInputStream in = null;
		ZipEntry entry = null;
		byte[] buffer = new byte[4096];
		int bytes_read;
		if (file.isFile()) {
			try {
				in = new FileInputStream(file);
				entry = new ZipEntry(getEntryName(baseDirName, file));
				out.putNextEntry(entry);

				while ((bytes_read = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytes_read);
				}
				out.closeEntry();
				in.close();
				Log.d(TAG + "fileToZip", "添加文件" + file.getAbsolutePath() + "被到ZIP文件中！");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param baseDirName :需要压缩的文件容器名称
	 * @param file :需要压缩的文件container
	 * @return 返回文件的相对路径（相对于baseDirName）
	 */
	private static String getEntryName(String baseDirName, File file) {
		// Example: base "/sdcard/logs" becomes "/sdcard/logs/". For file "/sdcard/logs/a/b.txt",
		// indexOf gives 0, so the result is "a/b.txt". For directory "/sdcard/logs/a", the result
		// is "a/".
		if (!baseDirName.endsWith(File.separator)) {
			baseDirName += File.separator;
		}
		String filename = file.getAbsolutePath();
		if (file.isDirectory()) {
			filename += "/";
		}
		int index = filename.indexOf(baseDirName);
		return filename.substring(index + baseDirName.length());
	}
	/**
	 * 复制整个文件夹内容
	 * @param oldPath String 原文件路径 如：c:/fqf
	 * @param newPath String 复制后路径 如：f:/fqf/ff
	 * @return boolean
	 */
	public static boolean copyFolder(String oldPath, String newPath) {
		boolean isok = true;
		Log.i(TAG + "copyFolder", "oldPath="+oldPath);
		Log.i(TAG + "copyFolder", "newPath="+newPath);
		try {
			(new File(newPath)).mkdirs(); // 如果文件夹不存在 则建立新文件夹
			File a = new File(oldPath);
			if(!a.exists()){
				isok = false;
			}else{
				String[] file = a.list();
				File temp = null;
				for (int i = 0; i < file.length; i++) {
					if (oldPath.endsWith(File.separator)) {
						temp = new File(oldPath + file[i]);
					} else {
						temp = new File(oldPath + File.separator + file[i]);
					}
					
					// Regular files are copied in 5 KB chunks.
					if (temp.isFile()) {
						FileInputStream input = new FileInputStream(temp);
						FileOutputStream output = new FileOutputStream(newPath
								+ "/" + (temp.getName()).toString());
						byte[] b = new byte[1024 * 5];
						int len;
						while ((len = input.read(b)) != -1) {
							output.write(b, 0, len);
						}
						output.flush();
						output.close();
						input.close();
					}
					if (temp.isDirectory()) {// 如果是子文件夹
						if (!copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i])) {
							isok = false;
						}
					}
				}
			}			
		} catch (Exception e) {
			Log.e(TAG + "copyFolder:", "Exception e = "+e.getMessage());
			e.printStackTrace();
			try {
				isok = false;
			} catch (Exception e1) {
			}
		}
		return isok;
	}
	
	/**
	 * Reads the whole file into memory and returns it Base64-encoded; audioName is not used.
	 * Returns "" if opening or reading fails. Flag value 0 is Base64.DEFAULT, so the output
	 * contains line breaks.
	 */
	public static String getZipFile(File file,String audioName){
		Log.d(":getZipFile()", "start get zip file");
		String stringBase64 = "";
		Log.e(":getZipFile()", file.getPath());
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buff = new byte[1024];//1KB
			byte[] outbyte = {};
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for(int n; (n = in.read(buff))>0;){
				out.write(buff, 0, n);
			}
			outbyte = out.toByteArray();
			out.close();
			Log.d("getZipFile()", "file size "+outbyte.length);
			stringBase64 = Base64.encodeToString(outbyte, 0);		
			Log.e("getZipFile()", "stringBase64.length()=="+stringBase64.length());
		} catch (ZipException e) {
			Log.e("getZipFile():getZipFile", "ZipException==="+e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("getZipFile():getZipFile", "IOException==="+e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return stringBase64;
	}


	/**
	 * Zips C:/temp into C:/temp.zip, then extracts that archive into D:/temp.
	 */
	public static  void main(String[] temp) {
		String baseDirName = "C:/";
		String fileName = "temp/";
		String zipFileName = "C:/temp.zip";
		zipFile(baseDirName, fileName, zipFileName);

		fileName = "D:/temp";

		upzipFile(zipFileName, fileName);
	}
}
