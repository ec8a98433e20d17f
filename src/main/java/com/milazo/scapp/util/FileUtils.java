/*
 * Reads and writes text files under the app's private files directory, always at
 * filesDir/dir/fileName. readFile returns the whole content or null on any failure; writeFile only
 * writes when the file is missing or empty, while rewriteFile always replaces it.
 */
package com.milazo.scapp.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static String readFile(Context context, String dir, String fileName){
        String result = null;
        try{

            // Any exception, including a missing file, is caught below and leaves the result null.
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(context.getFilesDir()+ File.separator +dir+File.separator +fileName));//获得文件输入流
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);//新建内存输出流
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = bis.read(buffer)) != -1) {//写入到内存流
                baos.write(buffer, 0, len);
            }
            bis.close();
            byte[] data = baos.toByteArray();//内存流转字节数组
            // Bytes are decoded with the platform default charset, while both write methods encode
            // with UTF-8.
            result = new String(data);//转换内容

        }catch (Exception e){
                 e.printStackTrace();
             }
        return result;
    }

    public static void writeFile(Context context,String dir, String fileName, String content){
        String path = context.getFilesDir() + File.separator + dir + File.separator;
        File dirFile = new File(path);
        File file = new File(dirFile,fileName);
        // When the directory is absent it is created and the file is written without checking
        // whether it exists.
        if(!dirFile.exists() || dirFile.length() <= 0){
            dirFile.mkdirs();
            try {
                byte[] data = content.getBytes("utf-8");
                FileOutputStream fos = new FileOutputStream(path + fileName);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                bos.write(data);
                bos.flush();
                bos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // An existing non-empty file is kept as it is, so later calls with different content
            // have no effect.
            if(file.exists() && file.length() > 0){
                return;
            }
            try {
                byte[] data = content.getBytes("utf-8");
                // Opening a FileOutputStream creates the file or truncates it to zero before
                // writing.
                FileOutputStream fos = new FileOutputStream(path + fileName);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                bos.write(data);
                bos.flush();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same paths and branches as writeFile, except that an existing non-empty file is overwritten.
     */
    public static void rewriteFile(Context context,String dir, String fileName, String content){
        String path = context.getFilesDir() + File.separator + dir + File.separator;
        File dirFile = new File(path);
        File file = new File(dirFile,fileName);
        if(!dirFile.exists() || dirFile.length() <= 0){
            dirFile.mkdirs();
            try {
                byte[] data = content.getBytes("utf-8");
                FileOutputStream fos = new FileOutputStream(path + fileName);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                bos.write(data);
                bos.flush();
                bos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            if(file.exists() && file.length() > 0){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                byte[] data = content.getBytes("utf-8");
                // The stream truncates any existing file, so the new content always replaces the
                // old.
                FileOutputStream fos = new FileOutputStream(path + fileName);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                bos.write(data);
                bos.flush();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
