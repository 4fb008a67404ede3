/*
 * Turns a downloaded package into an extracted directory. decodeFile either copies the file or,
 * when its first 16 bytes contain a marker text, drops that header and subtracts one from every
 * remaining byte. The result is then opened as a zip and extracted. goUnzip runs this on a
 * background thread, into a directory named after the document id. Extraction is skipped when that
 * directory already exists, so a failed extraction deletes its partial directory to allow a later
 * retry. The temporary decoded file is deleted at the end.
 */
package cn.com.talletia.unzip;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.unzip.UnzipUtil;

/**
 * zip包处理
 * - 解压缩
 * - 解密
 */
public class ZipService {

	public static String TAG = "UnzipUtil";

	/**
	 * synchronized only covers creating and starting the thread; extractions started by separate
	 * calls run at the same time.
	 */
	public static synchronized void goUnzip(String path, final String documentId) {
		Log.i(TAG, "goUnzip");
		final File file = new File(path);

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The id is appended to the base directory without adding a separator.
				String directoryPath = DataConst.getDir_zip() + documentId;
				try {
					unZip(file, directoryPath, true);
				} catch (Exception e) {
					Log.e(TAG, "解压失败，跳过解压");
				}
			}
		});
		thread.start();
	}

	/**
	 * 解密
	 *
	 * @param fileDecode      待解密文件
	 * @param fileDecoder     解密后文件地址
	 * @param isDeleteAfterOK 是否删除原文件
	 */
	public static void decodeFile(File fileDecode, File fileDecoder, boolean isDeleteAfterOK) {

		//删除旧的zip文件
		if (fileDecoder.exists() && fileDecoder.length() > 0) {
			// An existing empty output is left in place, but the FileOutputStream below truncates
			// it anyway.
			fileDecoder.delete();
		}

		byte data_head[] = new byte[16];
		byte data[] = new byte[1024];
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		boolean decoded = false;
		try {
			in = new BufferedInputStream(new FileInputStream(fileDecode));
			out = new BufferedOutputStream(new FileOutputStream(fileDecoder, false));

			int len_head = 0;
			// Reads up to 16 bytes; an empty input gives -1, so nothing is written and the output
			// is empty.
			len_head = in.read(data_head);

			// Decoded with the platform default charset; the marker may sit anywhere within those
			// bytes.
			String preffix = new String(data_head);
			if (!preffix.trim().contains("ZTESPT Document")) {
				//当前显示的不是加密文件，执行原文件覆盖
				Log.d(TAG, "未加密文件");

				if (len_head > 0) {
					// An unmarked file is copied byte for byte, header included.
					out.write(data_head, 0, len_head);
				}
				while (true) {
					int len = in.read(data);
					if (len != -1) {
						out.write(data, 0, len);
					} else {
						break;
					}
				}
			} else {
				Log.d(TAG, "加密文件");
				//执行解密：每个字节减1
				while (true) {
					int len = in.read(data);
					if (len != -1) {
						for (int i = 0; i < len; i++) {
							// The marker header is not written; each later byte is lowered by one,
							// and write keeps the low 8 bits, so 0x42 becomes 0x41 and 0x00 wraps
							// to 0xFF.
							out.write(data[i] - 1);
						}
					} else {
						break;
					}
				}
			}
			out.flush();
			decoded = true;
		} catch (Exception e) {
			Log.e(TAG, "解密失败");
			e.printStackTrace();
		} finally {
			try {
				in.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 解密失败时保留原文件
			if (isDeleteAfterOK && decoded) {
				// Reached only when the whole copy or decode completed and was flushed.
				fileDecode.delete();
			}
		}
	}

	/**
	 * 解压缩功能.
	 * 将zipFile文件解压到folderPath目录下，目标目录已存在时不解压.
	 *
	 * @throws ZipException 压缩文件无效时抛出
	 */
	private static void unZip(File zipFile, String folderPath, boolean deleteAfterOK) throws ZipException {

		// 每个压缩包各自的解密文件，同一目录下并发解压互不覆盖，解压结束后删除
		File decodeTargetFile = new File(zipFile.getParentFile(), zipFile.getName() + ".test");
		try {
			// decodeFile is told to delete the source package after a successful decode.
			decodeFile(zipFile, decodeTargetFile, true);
			Log.d(TAG, "解密完成");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d(TAG, "开始解压");

		ZipFile zFile = new ZipFile(decodeTargetFile);  // 首先创建ZipFile指向磁盘上的.zip文件
		// Entry names are read as GBK.
		zFile.setFileNameCharset("GBK");                // 设置文件名编码，在GBK系统中需要设置
		// A missing or invalid decoded file throws before the destination is created.
		if (!zFile.isValidZipFile()) {                      // 验证.zip文件是否合法，包括文件是否存在、是否为zip文件、是否被损坏等
			throw new ZipException("exception!");
		}

		File destDir = new File(folderPath);            // 解压目录
		// An existing destination is taken as already extracted, so nothing is rewritten.
		if (!destDir.exists()) {                        // 目标目录不存在时，先创建目录再解压
			destDir.mkdirs();

			OutputStream fout = null;
			ZipInputStream zin = null;

			try {
				List fileHeaderList = zFile.getFileHeaders();
				String destCanonicalPath = destDir.getCanonicalPath();
				// The trailing separator keeps a sibling such as doc1x from passing as inside
				// doc1.
				String destPrefix = destCanonicalPath.endsWith(File.separator) ? destCanonicalPath : destCanonicalPath + File.separator;

				for (int i = 0; i < fileHeaderList.size(); i++) {
					FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
					if (fileHeader != null) {

						String outFilePath = folderPath + System.getProperty("file.separator") + fileHeader.getFileName();
						File outFile = new File(outFilePath);
						String outCanonicalPath = outFile.getCanonicalPath();
						// An entry whose canonical path leaves the destination, such as ../x, is
						// skipped rather than written.
						if (!outCanonicalPath.equals(destCanonicalPath) && !outCanonicalPath.startsWith(destPrefix)) {
							System.err.println("Skipping entry outside target directory: " + fileHeader.getFileName());
							continue;
						}
						if (fileHeader.isDirectory()) {
							outFile.mkdirs();
							continue;
						}
						File parentDir = outFile.getParentFile();
						if (!parentDir.exists()) {
							parentDir.mkdirs();
						}
						zin = zFile.getInputStream(fileHeader);
						fout = new FileOutputStream(outFile);

						int readLen = -1;
						byte[] readBuff = new byte[4096];

						while ((readLen = zin.read(readBuff)) != -1) {
							fout.write(readBuff, 0, readLen);
						}

						// Each entry's streams are closed before the next entry opens new ones.
						closeFileHandlers(zin, fout);

						// Applies the entry's stored file attributes to the extracted file.
						UnzipUtil.applyFileAttributes(fileHeader, outFile);
						System.out.println("Done extracting: " + fileHeader.getFileName());
					} else {
						System.err.println("fileheader is null. Shouldn't be here");
					}
				}
			} catch (Exception e) {
				// Any failure partway through removes the partial directory; otherwise the
				// existing directory would make later calls skip extraction.
				e.printStackTrace();
				// 删除解压了一半的目录，以便下次重新解压
				deleteDir(destDir);
			} finally {
				try {
					// Closes streams left open by an entry that failed.
					closeFileHandlers(zin, fout);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs on both paths, including when extraction was skipped because the directory already
		// existed.
		decodeTargetFile.delete();
	}

	private static void deleteDir(File file) {
		// listFiles is null for a plain file or an unreadable directory, which ends the recursion;
		// children go first so the parent is empty when it is deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		file.delete();
	}

	private static void closeFileHandlers(ZipInputStream zin, OutputStream fout) throws IOException {
		// Output is closed before input.
		if (fout != null) {
			fout.close();
		}
		if (zin != null) {
			zin.close();
		}
	}

}
