/*
 * Reads whole text files from four places (the app's private files directory, external storage, a
 * raw resource and the assets) and deletes files from the private directory. Every reader runs the
 * same loop: it wraps the stream in a BufferedReader and appends each line plus "\n". The text is
 * then printed to standard output or, in readFile, returned. Errors are printed or logged and
 * swallowed, so none of these methods throws to its caller.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    /**
     * The name is resolved against getFilesDir(), so "a/b" reaches a subdirectory; the outcome is
     * only logged, never returned.
     */
    public static void deleteFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if(file.exists()){
            if(file.delete()){
                Log.d("FileDeletion", "文件删除 成功");
            }
            else{
                Log.d("FileDeletion", "文件删除 失败");
            }
        }else{
            Log.d("FileDeletion", "文件删除 文件不存在");
        }
    }

    public static void printExternalFile(){
        // When storage is not in the MEDIA_MOUNTED state the method returns with no output and no
        // log.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File file = new File(Environment.getExternalStorageDirectory(), "myfile.txt");
            try(FileInputStream fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr)){
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while((line = br.readLine()) != null){
                    // readLine strips \n, \r and \r\n, so every line gets a fresh "\n": "a\r\nb"
                    // becomes "a\nb\n".
                    stringBuilder.append(line).append("\n");
                }
                System.out.println(stringBuilder.toString());
            } catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    public static void printRawResource(Context context){
        // 资源 id 固定为 0
        int nullIntValue = 0;
        try{
            // Opening raw resource id 0 throws Resources.NotFoundException, which is caught below
            // with the IOException.
            InputStream inputStream = context.getResources().openRawResource(nullIntValue);
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while((line = br.readLine()) != null){
                stringBuilder.append(line).append("\n");
            }
            // Readers are closed outermost first; closing br already closes the streams it wraps,
            // so the next two calls have nothing left to release.
            br.close();
            isr.close();
            inputStream.close();
            System.out.println(stringBuilder.toString());
        } catch(IOException | Resources.NotFoundException e){
            e.printStackTrace();
        }
    }
    public static void printAssetFile(Context context){
        // A missing asset surfaces as an IOException and only prints a stack trace.
        try(InputStream inputStream = context.getAssets().open("myfile.txt");
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr)){
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while((line = br.readLine()) != null){
                stringBuilder.append(line).append("\n");
            }
            System.out.println(stringBuilder.toString());
        } catch(IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the text with each line ending in "\n", or "" when the file cannot be opened or
     * read, so an empty file and a failure look the same to the caller.
     */
    public static String readFile(Context context, String fileName) {
        try(FileInputStream fis = context.openFileInput(fileName);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr)){
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while((line = br.readLine()) != null){
                stringBuilder.append(line).append("\n");
            }
            return stringBuilder.toString();
        } catch(IOException e){
            e.printStackTrace();
        }
        return "";
    }




}
