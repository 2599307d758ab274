package org.cocos2dx.lib;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取 APK 签名块（APK Signing Block）及其中按 id 保存的值
 */
public final class ChannelMapper {
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    /**
     * 由 ZIP 的 end of central directory 找到签名块，返回整个块的内容和它在文件中的偏移
     */
    public static Pair<ByteBuffer, Long> findBlock(FileChannel channel) throws IOException, SdkException {
        long fileSize = channel.size();
        if (fileSize < EOCD_SIZE) {
            throw new SdkException("文件太小，不是 APK");
        }
        // The EOCD comment is at most 0xffff bytes, so the record starts within the last 22 +
        // 65535 bytes.
        int tailSize = (int) Math.min(fileSize, EOCD_SIZE + 0xffff);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        int eocd = -1;
        // Scanned backwards from the last possible start, so the record nearest the end wins.
        for (int i = tailSize - EOCD_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            throw new SdkException("没有找到 ZIP 目录结尾");
        }
        // Unsigned 32-bit field; the mask keeps offsets over 2 GB positive.
        long cdOffset = tail.getInt(eocd + 16) & 0xffffffffL;
        if (cdOffset < 32) {
            throw new SdkException("没有签名块");
        }
        // The block ends right before the central directory with its 8-byte size and 16-byte
        // magic.
        ByteBuffer footer = read(channel, cdOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SdkException("没有签名块");
        }
        long blockSize = footer.getLong(0);
        // Size excludes the leading 8-byte size field: size 4088 with the CD at 10000 puts the
        // block at 5904.
        long blockOffset = cdOffset - blockSize - 8;
        if (blockSize < 24 || blockOffset < 0 || blockSize > Integer.MAX_VALUE - 8) {
            throw new SdkException("签名块大小错误");
        }
        ByteBuffer block = read(channel, blockOffset, (int) (blockSize + 8));
        // The size is stored at both ends, and the two must match.
        if (block.getLong(0) != blockSize) {
            throw new SdkException("签名块大小不一致");
        }
        return Pair.of(block, blockOffset);
    }

    /**
     * 解析签名块中的 id-value 对，值为共享原数组的 ByteBuffer
     */
    public static Map<Integer, ByteBuffer> parseSections(ByteBuffer block) throws SdkException {
        Map<Integer, ByteBuffer> sections = new LinkedHashMap<>();
        // Skips the leading 8-byte size and the 24-byte footer; the pairs lie between.
        int end = block.capacity() - 24;
        int pos = 8;
        while (pos < end) {
            if (end - pos < 12) {
                throw new SdkException("签名块条目不完整");
            }
            long length = block.getLong(pos);
            // Each pair is an 8-byte length, then a 4-byte id and the value; length counts id plus
            // value.
            if (length < 4 || length > end - pos - 8) {
                throw new SdkException("签名块条目长度错误");
            }
            int id = block.getInt(pos + 8);
            ByteBuffer value = block.duplicate();
            value.position(pos + 12);
            value.limit(pos + 8 + (int) length);
            sections.put(id, value.slice());
            pos += 8 + (int) length;
        }
        return sections;
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("文件提前结束");
            }
        }
        buffer.clear();
        return buffer;
    }
}
