/*
 * Fuzzy string matching built on Levenshtein edit distance. LD fills a dynamic-programming table,
 * and calculateSimilarityBetweenStrings turns the distance into a 0–1 score using the string
 * lengths. contactFiltering ranks candidates by one minus that score and returns the closest names
 * that fall within contactThres, up to a limit. appFiltering and calculateSimilarity reuse the
 * same scoring, and one shared instance is handed out by get().
 */
package com.selnoren.scanner.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Distance {
	/**
	 * 匹配程度越接近0越好
	 */
	static final Double contactThres = 0.2; // 联系人模糊匹配比较小的阈值
	static final Double appThres = 0.2; // 应用程序模糊匹配比较小的阈值

	private int Minimum(int a, int b, int c) {
		int mi;

		mi = a;
		if (b < mi) {
			mi = b;
		}
		if (c < mi) {
			mi = c;
		}
		return mi;
	}

	private static Distance mInst = null;

	private Distance() {

	}

	public static Distance get() {
		if (null == mInst) {
			mInst = new Distance();
		}
		return mInst;
	}

	/**
	 * Here d[i][j] is the fewest insertions, deletions or substitutions turning the first i
	 * characters of a into the first j of b; "kitten" to "sitting" gives 3.
	 */
	public int LD(String a, String b) {
		int i, j;
		int cost; // cost
		int d[][]; // matrix
		int n; // length of a
		int m; // length of b
		n = a.length();
		m = b.length();
		if (n == 0) {
			return m;
		}
		if (m == 0) {
			return n;
		}
		d = new int[n + 1][m + 1];
		// Step 2
		for (i = 0; i <= n; i++) {
			d[i][0] = i;
		}
		for (j = 0; j <= m; j++) {
			d[0][j] = j;
		}
		// Step 3
		for (i = 1; i <= n; i++) {
			char s_i = a.charAt(i - 1);
			// Step 4
			for (j = 1; j <= m; j++) {
				char t_j = b.charAt(j - 1);
				// Step 5
				if (s_i == t_j) {
					cost = 0;
				} else {
					cost = 1;
				}
				// Step 6
				d[i][j] = Minimum(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + cost);
			}
		}
		// Step 7
		return d[n][m];
	}

	/**
	 * App模糊匹配
	 * 
	 * @param name
	 *            输入的字符串
	 * @param contacts
	 *            候选名称数组
	 * @param nameRetrived
	 *            输出的排序后的名称
	 * @param distance
	 *            对应的匹配程度
	 * @param film
	 *            最多返回的数量
	 * @return 匹配到的数量
	 */
	public int appFiltering(String name, String[] contacts, String[] nameRetrived, Double[] distance, int film) {
		return contactFiltering(name, contacts, nameRetrived, distance, film);
	}

	/**
	 * 计算候选结果两两之间的平均相似度
	 * 
	 * @param candidates
	 *            候选结果
	 * @return 平均相似度
	 */
	public double calculateSimilarity(List<String> candidates) {
		double similarity = 0.0;
		int size = candidates.size();
		int number = 0;
		for (int i = 0; i < size - 1; ++i) {
			String text0 = candidates.get(i);
			for (int j = i + 1; j < size; ++j) {
				similarity += calculateSimilarityBetweenStrings(text0, candidates.get(j));
				++number;
			}
		}
		if (number > 0) {
			similarity /= (double) number;
		}
		return similarity;
	}

	/**
	 * Gives 2*(longer length - distance)/(sum of lengths): "abcd" against "abed" has distance 1,
	 * so 2*3/8 = 0.75. Identical strings give 1, and two empty strings give 0.0/0, which is NaN.
	 */
	public double calculateSimilarityBetweenStrings(String string1, String string2) {
		int distance = LD(string1, string2);
		double similarity = 0.0;
		int string1Leng = string1.length();
		int string2Leng = string2.length();
		int longLeng = string1Leng > string2Leng ? string1Leng : string2Leng;
		similarity = ((double) (2 * (longLeng - distance))) / (string1Leng + string2Leng);
		return similarity;
	}

	/**
	 * 联系人模糊匹配, 返回差别最小的film个
	 * 
	 * @param name
	 *            输入的字符串
	 * @param contacts
	 *            联系人数组
	 * @param nameRetrived
	 *            输出的排序后的联系人
	 * @param distance
	 *            对应的匹配程度
	 * @param film
	 *            最多返回的数量
	 * @return 匹配到的数量
	 */
	public int contactFiltering(String name, String[] contacts, String[] nameRetrived, Double[] distance, int film) {
		// 使用treeMap进行按照匹配程度从高到低排序
		TreeMap<Double, ArrayList<String>> scoreList = new TreeMap<Double, ArrayList<String>>();
		// Spaces are removed before comparing, but the original strings are what get returned.
		String key = name.replace(" ", "");
		for (String p : contacts) {
			Double score = calculateSimilarityBetweenStrings(key, p.replace(" ", ""));
			// Turning the score into a difference makes the TreeMap's ascending order put the best
			// match first; candidates with an equal score share one list in input order.
			score = 1-score;
			ArrayList<String> names = scoreList.get(score);
			if (names == null) {
				names = new ArrayList<String>();
				scoreList.put(score, names);
			}
			names.add(p);
		}
		Integer count = 0;

		// 按排序的顺序选取相似度高的
		Iterator<Map.Entry<Double, ArrayList<String>>> titer = scoreList.entrySet().iterator();
		// Arrays created here are local, so the caller sees only the count; arrays passed in must
		// hold at least film entries.
		if (null == nameRetrived) {
			nameRetrived = new String[film];
		}
		if (null == distance) {
			distance = new Double[film];
		}
		while (titer.hasNext() && count < film) {
			Map.Entry<Double, ArrayList<String>> entry = titer.next();
			// Keys are sorted, so the first one above 0.2 ends the scan; with "abcdefghij" and one
			// differing character the similarity is 0.9, so it is kept at 0.1.
			if (entry.getKey() > contactThres) // 超出阈值就结束
				break;
			ArrayList<String> pers = entry.getValue();
			Integer acount = 0;
			while (acount < pers.size() && count < film) {
				nameRetrived[count] = pers.get(acount);
				distance[count] = entry.getKey();
				++acount;
				++count;
			}
		}
		return count;
	}

}
