/*
 * Builds two SQLite files: for each day from 1982-01-01 to 2036-12-31 it takes lunar, festival,
 * GanZhi and almanac values from lunar-java and inserts 36 text columns, then writes one
 * dictionary row per name met in those columns. hand begins as dict.txt's name|description lines
 * and gains generated texts for the tai position, 纳音 and mansion names during the day loop, while
 * put records names in dict, so the dictionary is written last.
 */
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Writes cale_data.db (one almanac row per day, 1982-01-01 .. 2036-12-31) and cale_dict.db (a
 * description for every name those rows look up) from lunar-java's rules and dict.txt.
 * Arguments: path of dict.txt, output folder.
 */
public class DataGen {
    /**
     * The 28 mansions in order, seven per quarter, so indexOf / 7 picks the QUARTERS entry: 角 at 0
     * gives 东方青龙, 斗 at 7 gives 北方玄武.
     */
    private static final String XIU = "角亢氐房心尾箕斗牛女虚危室壁奎娄胃昴毕觜参井鬼柳星张翼轸";
    private static final String[] QUARTERS = {"东方青龙", "北方玄武", "西方白虎", "南方朱雀"};

    public static void main(String[] args) throws Exception {
        Map<String, String> hand = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            // The bar is escaped because split takes a regex; a line with no text after a bar,
            // blank lines included, throws on p[1].
            String[] p = line.split("\\|");
            hand.put(p[0], p[1]);
        }
        // Maps each name to a one-element category array; insertion order survives later merges,
        // so dictionary ids follow the first day each name appears.
        Map<String, int[]> dict = new LinkedHashMap<>();
        Path dataFile = Path.of(args[1], "cale_data.db");
        Files.deleteIfExists(dataFile);
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dataFile)) {
            StringBuilder cols = new StringBuilder("field1 text");
            StringBuilder marks = new StringBuilder("?");
            for (int i = 2; i <= 36; i++) {
                cols.append(", field").append(i).append(" text");
                marks.append(",?");
            }
            c.createStatement().execute("create table cale_data (" + cols + ")");
            // All inserts go into one transaction, committed after the index is built.
            c.setAutoCommit(false);
            PreparedStatement ps = c.prepareStatement("insert into cale_data values (" + marks + ")");
            int id = 0;
            for (LocalDate d = LocalDate.of(1982, 1, 1); d.getYear() < 2037; d = d.plusDays(1)) {
                Solar solar = Solar.fromYmd(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
                Lunar l = solar.getLunar();
                List<String> f = new ArrayList<>();
                f.add(String.valueOf(++id));
                f.add(String.format("%04d/%02d/%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth()));
                f.add(String.valueOf(l.getYear()));
                f.add(l.getMonthInChinese() + "月");
                f.add(l.getDayInChinese());
                f.add("日一二三四五六".substring(solar.getWeek(), solar.getWeek() + 1));
                f.add("");
                f.add("");
                f.add(solar.getFestivals().isEmpty() ? "" : solar.getFestivals().get(0).replace("元旦节", "元旦"));
                f.add(l.getFestivals().isEmpty() ? "" : l.getFestivals().get(0));
                f.add(l.getJieQi());
                f.add(l.getYearInGanZhi());
                f.add(l.getMonthInGanZhi());
                f.add(l.getDayInGanZhi());
                // put returns its input unchanged, so the column keeps the comma list while each
                // name is recorded under the category.
                f.add(put(dict, 1, list(l.getDayYi())));
                f.add(put(dict, 1, list(l.getDayJi())));
                f.add(put(dict, 7, list(l.getDayJiShen())));
                f.add(put(dict, 8, list(l.getDayXiongSha())));
                f.add(l.getDayPositionXiDesc());
                f.add(l.getDayPositionFuDesc());
                f.add(l.getDayPositionCaiDesc());
                f.add(l.getDayPositionYangGuiDesc());
                f.add(put(dict, 4, l.getPengZuGan() + "," + l.getPengZuZhi()));
                // The tai position has two space-separated parts; the key is them joined without a
                // space, and a second part starting with 外 gets 房 before it in the generated
                // description.
                String[] tai = l.getDayPositionTai().split(" ");
                hand.putIfAbsent(tai[0] + tai[1], "胎神今日占" + tai[0].replace("占", "") + "等处，方位在"
                        + (tai[1].startsWith("外") ? "房" : "") + tai[1] + "。");
                f.add(put(dict, 9, tai[0] + tai[1]));
                f.add(put(dict, 10, l.getZhiXing()));
                String nayin = l.getDayNaYin();
                // The characters from index 2 on are taken as the element.
                hand.putIfAbsent(nayin, "纳音取象" + nayin + "，五行属" + nayin.substring(2) + "。");
                f.add(put(dict, 2, nayin));
                f.add("冲" + l.getDayChongShengXiao() + ",煞" + l.getDaySha());
                f.add(put(dict, 5, l.getDayTianShen()));
                String xiu = l.getXiu() + l.getZheng() + l.getAnimal();
                hand.putIfAbsent(xiu, QUARTERS[XIU.indexOf(l.getXiu()) / 7] + "七宿之" + l.getXiu() + "宿，五行属"
                        + l.getZheng() + "，其象为" + l.getAnimal() + "，值日主" + l.getXiuLuck() + "。");
                f.add(put(dict, 6, xiu));
                String[][] hours = new String[7][12];
                for (int i = 0; i < 12; i++) {
                    // Each period is sampled at its odd starting hour, i * 2 - 1, with the 子
                    // period at 00:00 of the same day instead of 23:00: i=0 gives 0, i=1 gives 1,
                    // i=11 gives 21.
                    Lunar t = Solar.fromYmdHms(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), Math.max(0, i * 2 - 1), 0, 0).getLunar();
                    hours[0][i] = t.getTimeInGanZhi();
                    hours[1][i] = t.getTimeTianShenLuck();
                    // Yi and ji lists use spaces here because commas separate the twelve periods.
                    hours[2][i] = String.join(" ", t.getTimeYi());
                    hours[3][i] = String.join(" ", t.getTimeJi());
                    hours[4][i] = t.getTimeSha();
                    hours[5][i] = t.getTimePositionXiDesc();
                    hours[6][i] = t.getTimePositionCaiDesc();
                }
                // The seven rows become columns 30 to 36, each holding twelve comma-joined values.
                for (String[] h : hours) {
                    f.add(String.join(",", h));
                }
                for (int i = 0; i < 36; i++) {
                    ps.setString(i + 1, f.get(i));
                }
                ps.addBatch();
            }
            ps.executeBatch();
            c.createStatement().execute("create index cale_data_field2 on cale_data (field2)");
            // SQLite cannot run VACUUM inside a transaction, so auto-commit is restored first.
            c.commit();
            c.setAutoCommit(true);
            c.createStatement().execute("vacuum");
        }
        Path dictFile = Path.of(args[1], "cale_dict.db");
        Files.deleteIfExists(dictFile);
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dictFile)) {
            c.createStatement().execute("create table cale_dict (field1 integer, field2 integer, field3 text, field4 text)");
            c.setAutoCommit(false);
            PreparedStatement ps = c.prepareStatement("insert into cale_dict values (?,?,?,?)");
            int id = 0;
            for (Map.Entry<String, int[]> e : dict.entrySet()) {
                ps.setInt(1, ++id);
                ps.setInt(2, e.getValue()[0]);
                ps.setString(3, e.getKey());
                // A recorded name absent from hand stops the run with a NullPointerException whose
                // message is that name.
                ps.setString(4, Objects.requireNonNull(hand.remove(e.getKey()), e.getKey()));
                ps.addBatch();
            }
            ps.executeBatch();
            c.commit();
            c.setAutoCommit(true);
            c.createStatement().execute("vacuum");
        }
    }

    private static String list(List<String> items) {
        return String.join(",", items);
    }

    /**
     * Gives each comma-separated name of value its dict row; a name found in several categories
     * keeps the lowest one, since the app looks names up without the category.
     */
    private static String put(Map<String, int[]> dict, int category, String value) {
        for (String name : value.split(",")) {
            // The lower category wins: a name first seen under 7 and later under 1 ends with 1.
            dict.merge(name, new int[]{category}, (a, b) -> a[0] < b[0] ? a : b);
        }
        return value;
    }
}
