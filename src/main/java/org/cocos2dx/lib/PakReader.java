/*
 * Extracts one numbered section from a file. readSections opens the file read-only,
 * ChannelMapper.findBlock locates a block through its FileChannel, and ChannelMapper.parseSections
 * splits that block into a map from section id to ByteBuffer. getSection copies the chosen buffer
 * out as bytes, and getSectionString decodes those bytes as UTF-8. Each call reopens and re-parses
 * the file, and every failure ends as null rather than an exception.
 */
package org.cocos2dx.lib;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * 读取目标文件中按id分段保存的字节内容
 */
public final class PakReader {

    /**
     * 获取文件中指定section值, 以byte[]形式返回
     *
     * @param file    目标文件
     * @param section section值
     * @return 指定section的内容, 没有时返回null
     */
    public static byte[] getSection(File file, int section) {
        Map<Integer, ByteBuffer> map = readSections(file);
        // 没有读取到sections
        if (map == null) {
            return null;
        }

        // An unreadable file, a block that fails to parse and an absent id all give null, so
        // callers cannot tell these cases apart.
        ByteBuffer buffer = map.get(section);
        // 有sections, 但是没有需要读取的section
        if (buffer == null) {
            return null;
        }

        // 如果有指定section区的ByteBuffer对象, 则以byte[]形式返回
        return copyBytes(buffer);
    }

    /**
     * 获取文件中指定section值, 以String形式返回
     *
     * @param file    目标文件
     * @param section section值
     * @return 按照字符编码UTF-8, 将byte[]转换为String
     */
    public static String getSectionString(File file, int section) {
        byte[] bytes = getSection(file, section);
        if (bytes == null) {
            return null;
        }

        try {
            // Every Java platform must support UTF-8, so the catch below is not expected to run.
            return new String(bytes, "UTF-8");
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将ByteBuffer对象转换为byte[]
     *
     * @param buffer ByteBuffer
     * @return byte[] 返回Buffer具体的有效范围, 不是整个Buffer对象
     */
    public static byte[] copyBytes(ByteBuffer buffer) {
        // array() needs an accessible backing array; a direct or read-only buffer throws instead.
        byte[] arr = buffer.array();
        int offset = buffer.arrayOffset(); // 底层byte[]在该ByteBuffer对象中的偏移值
        // Copies only position to limit, shifted by arrayOffset: offset 4, position 2 and limit 10
        // give arr[6..14), which is 8 bytes; the buffer's position is left unchanged.
        return Arrays.copyOfRange(arr, offset + buffer.position(), offset + buffer.limit()); // 执行范围拷贝
    }

    /**
     * 将file目标文件, 读取为一个Map对象
     *
     * @param file 目标文件
     * @return 返回一个Map对象, 其key为section分段值, value为相应的ByteBuffer对象; 读取失败时返回null
     */
    public static Map<Integer, ByteBuffer> readSections(File file) {
        Map<Integer, ByteBuffer> ret = null;
        RandomAccessFile raf = null;
        FileChannel channel = null;
        try {
            raf = new RandomAccessFile(file, "r");
            channel = raf.getChannel(); // 获取FileChannel通道的对象

            ByteBuffer buffer = ChannelMapper.findBlock(channel).getFirst();

            ret = ChannelMapper.parseSections(buffer); // 将buffer中的内容解析到Map对象中
        } catch (IOException e) {
        } catch (SdkException e) {
        } finally {
            // The channel is closed before the file, and close errors are ignored so they never
            // replace the parsed result.
            if (channel != null) {
                try { // 关闭流
                    channel.close();
                } catch(IOException e) {
                }
            }

            if (raf != null) {
                try {
                    raf.close();
                } catch(IOException e) {

                }
            }
        }

        return ret;
    }
}
