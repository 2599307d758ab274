package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An APK's tail: the signing block with the given id-value pairs, an empty central directory, the end record. */
    private File apk(int[] ids, String... values) throws Exception {
        // All pairs must fit in 1024 bytes, or put throws BufferOverflowException.
        ByteBuffer pairs = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < ids.length; i++) {
            byte[] value = values[i].getBytes(StandardCharsets.UTF_8);
            // Each pair is an 8-byte length covering the 4-byte id and the value, then the id,
            // then the value. "signature" (9 bytes) gets length 13.
            pairs.putLong(4 + value.length).putInt(ids[i]).put(value);
        }
        // The size counts everything after the leading size field: the pairs, the trailing 8-byte
        // size copy and the 16-byte magic, hence +24.
        long blockSize = pairs.position() + 24;
        // 64 zero bytes come before the block. 22 is an end record with no comment.
        ByteBuffer file = ByteBuffer.allocate(64 + 8 + (int) blockSize + 22).order(ByteOrder.LITTLE_ENDIAN);
        file.put(new byte[64]).putLong(blockSize).put(pairs.array(), 0, pairs.position()).putLong(blockSize)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory is empty and starts right after the signing block, where the block
        // is looked for.
        int centralDirectory = file.position();
        // End record: signature, disk numbers, two entry counts of 0, directory size 0, directory
        // offset, comment length 0.
        file.putInt(0x06054b50).putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(centralDirectory)
                .putShort((short) 0);
        File apk = folder.newFile();
        Files.write(apk.toPath(), file.array());
        return apk;
    }

    @Test
    public void theChannelIsReadFromTheApksSigningBlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = apk(new int[]{0x7109871a, 1903654775}, "signature",
                "{\"channel\":\"ch1\",\"coid\":\"8866\",\"author\":\"a1\"}").getPath();
        assertEquals("8866", ChannelUtils.getChannelValue(app, "coid"));
        assertEquals("a1", ChannelUtils.getChannelValue(app, "author"));
        assertEquals("ch1", ChannelUtils.getChannel(app));

        // A signed APK without the channel entry, and a file without a signing block.
        app.getApplicationInfo().sourceDir = apk(new int[]{0x7109871a}, "signature").getPath();
        assertNull(ChannelUtils.getChannelMap(app));
        File plain = folder.newFile();
        // Only the 22-byte end record of an empty zip, with no signing block before it.
        Files.write(plain.toPath(), new byte[]{0x50, 0x4b, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        app.getApplicationInfo().sourceDir = plain.getPath();
        assertNull(ChannelUtils.getChannelMap(app));
    }
}
