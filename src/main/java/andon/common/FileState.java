/*
 * Static file helpers: getFileSize reports a file's length, or -1 when the path is null, empty or
 * names no existing file, and getBytes reads a whole file into memory.
 */
package andon.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileState {
	
	private  static final String  TAG  = "FileState:";
	private static final long NOFILE = -1;
	public static long getFileSize(String absolutePath)
	{
		// -1 cannot be a real length, so callers can tell "no file" apart from an empty file,
		// which gives 0.
		long fileSize = NOFILE;
		if(absolutePath==null || absolutePath.equals(""))
		{
			Log.i("FileState::getFileSize","传入的文件地址为空");
			return fileSize;
		}
		Log.i("FileState::getFileSize","文件地址 path=="+absolutePath);
		File targetFile = new File(absolutePath);
		if(targetFile != null && targetFile.exists())
		{
			fileSize = targetFile.length();
			Log.i("FileState::getFileSize","文件大小=="+fileSize);
		}
		else
		{
			Log.i("FileState::getFileSize","文件不存在==");
		}
		
		return fileSize;
	}

	public static byte[] getBytes(String filePath,String fileName) {

		//文件内容
		byte[] buffer = null;
		//打开文件
		try {
			// Reads in 1000-byte chunks until read returns -1, so a file of any length collects in
			// the buffer; when the file is missing or an I/O error occurs, the exception is logged
			// and null is returned.
			File file = new File(filePath,fileName);
			FileInputStream in = new FileInputStream(file);
		
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = in.read(b)) != -1) {
			    bos.write(b, 0, n);
			}
			in.close();
			bos.close();

			buffer = bos.toByteArray();
			Log.e(TAG, "read=="+ByteOperator.byteArrayToHexString(buffer,10));
			return buffer;
			
		} catch (FileNotFoundException e) {
			Log.e(TAG, "getBytes err=" + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "getBytes err2=" + e.toString());
			e.printStackTrace();
		}
		return buffer;
	}
}
