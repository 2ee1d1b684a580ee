/*
 * Keeps game results in a record store, one record per saveScore call, each holding two ints: a
 * score and a level. loadScores reads the records back sorted by this class's own compare and
 * fills the five-slot scores array with the highest scores; drawScores paints that array.
 * readLastLevel reads the level from the last assigned record id. Each method opens the store,
 * creating it if absent, and closes it before returning.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class ScoreStore implements RecordComparator {
    /**
     * Top five scores, highest first, as filled by loadScores. Slots past the number of stored
     * records keep their earlier values, which start at 0.
     */
    int[] scores;
    int[] pendingScores;
    int pendingCount;
    byte flag;
    int lastValue;
    int lastScore;
    /**
     * Score that saveScore writes; nothing in this class assigns it.
     */
    int score;
    int[] ranks;
    Image[] images;
    String storeName;

    public ScoreStore(Image[] images) {
        this.scores = new int[5];
        this.pendingScores = new int[5];
        this.ranks = new int[5];
        this.images = images;
        this.storeName = "cczxz";
    }

    public int readLastLevel() {
        RecordStore rs = null;
        // level stored with the most recent record, 1 if there is none
        int level = 1;
        try {
            rs = RecordStore.openRecordStore(this.storeName, true);
            // The next id is one past the last id handed out, so a value above 1 means at least
            // one record has been added.
            int nextRecordId = rs.getNextRecordID();
            if (nextRecordId > 1) {
                byte[] data = rs.getRecord(nextRecordId - 1);
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bis);
                // Skips the score int to reach the level.
                dis.readInt();
                level = dis.readInt();
                dis.close();
                dis = null;
                bis.close();
                bis = null;
            }
        } catch (Exception e) {
            // Any failure, including a missing last record, leaves the default level.
            System.out.println("null");
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
                System.out.println("null");
            }
        }
        return level;
    }

    public void loadScores() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(this.storeName, true);
            if (rs.getNumRecords() == 0) {
                // 如果创建好后没有东西，就退出
                rs.closeRecordStore();
                return;
            }
        } catch (Exception e) {
            System.out.println("null");
        }
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;

        try {
            // With no filter, this object as comparator and no live updates, records come back in
            // descending score order, so the first five are the best.
            RecordEnumeration re = rs.enumerateRecords(null, this, false);
            int i = 0;
            // Stops after five records even if more are stored; the extra records stay in the
            // store untouched.
            while (re.hasNextElement() && i < this.scores.length) {
                byte[] data = re.nextRecord();
                bis = new ByteArrayInputStream(data);
                dis = new DataInputStream(bis);
                this.scores[i] = dis.readInt();
                System.out.println("Scores[i]===============" + this.scores[i]);
                // Skips the level int, since only scores are kept.
                dis.readInt();
                i++;
            }
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch(IOException e){
        	e.printStackTrace();
        }finally {
            try {
                dis.close();
                dis = null;
                bis.close();
                bis = null;
                rs.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveScore(int level) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(this.storeName, true);
        } catch (Exception e1) {
            System.err.println("2sfd");
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // Write order must stay score then level, because readLastLevel, loadScores and
            // compare read the ints in that order.
            dos.writeInt(this.score);
            dos.writeInt(level);
            byte[] data = bos.toByteArray();
            // Appends rather than replaces, so the store grows by one record per save and older
            // results keep competing for the top five.
            rs.addRecord(data, 0, data.length);
            System.out.println("写入数据，第" + level + "关，分数是" + this.score);
        } catch (Exception e) {
            System.err.println("6sfd");
            e.printStackTrace();
        }

        try {
            rs.closeRecordStore();
        } catch (Exception e) {
            System.err.println("3sfd");
            e.printStackTrace();
        }
    }

    public void drawScores(Graphics g) {
        // A zero top score is taken to mean nothing was loaded, so a real first-place score of 0
        // also shows the empty message.
        if (this.scores[0] != 0) {
            for (int i = 0; i < 5; ++i) {
                // Draws five rows 20 pixels apart, at y 80, 100, ... 160; empty slots print 0.
                g.drawString("第" + (i + 1) + "名：" + this.scores[i] + "分", 115, 80 + i * 20, Graphics.HCENTER | Graphics.TOP);
            }
        } else {
            g.drawString("无记录", 100, 120, Graphics.HCENTER | Graphics.TOP);
        }

    }

    /**
     * Orders by the first int only, higher scores first. With scores 50 and 30, compare returns
     * PRECEDES for the 50 record, so 50 is enumerated before 30. The second int is read only to
     * consume the record.
     */
    public int compare(byte[] rec1, byte[] rec2) {
        ByteArrayInputStream bis1 = new ByteArrayInputStream(rec1);
        DataInputStream dis1 = new DataInputStream(bis1);
        ByteArrayInputStream bis2 = new ByteArrayInputStream(rec2);
        DataInputStream dis2 = new DataInputStream(bis2);
        int i1 = 0, i2 = 0;
        try {
            // 读取数据
            i1 = dis1.readInt();
            dis1.readInt();
            i2 = dis2.readInt();
            dis2.readInt();
        } catch (IOException e) {
            // If a record is too short to read, its score stays 0 and it sorts as a zero score.
            e.printStackTrace();
        }
        // 判断
        if (i1 > i2) {
            return RecordComparator.PRECEDES;
        } else if (i1 == i2) {
            return RecordComparator.EQUIVALENT;
        } else {
            return RecordComparator.FOLLOWS;
        }
    }
}
