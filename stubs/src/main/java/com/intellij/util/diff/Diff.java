// Stand-in for the host's diff of two sequences: the changes (deletions and insertions) that turn one into the other,
// from their longest common subsequence.
package com.intellij.util.diff;

import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public final class Diff {
  private static final int MAX_SIZE = 20_000;

  private Diff() {}

  /** One change: at [line0] of the old sequence [deleted] items go, at [line1] of the new one [inserted] items come. */
  public static final class Change {
    public final int line0;
    public final int line1;
    public final int deleted;
    public final int inserted;
    public Change link;

    public Change(int line0, int line1, int deleted, int inserted, @Nullable Change old) {
      this.line0 = line0;
      this.line1 = line1;
      this.deleted = deleted;
      this.inserted = inserted;
      this.link = old;
    }

    @Override
    public String toString() { return "change[inserted=" + inserted + ", deleted=" + deleted + ", line0=" + line0 + ", line1=" + line1 + "]"; }
  }

  /** The changes in order, linked; null when the sequences are equal. */
  public static @Nullable Change buildChanges(Object[] objects1, Object[] objects2) throws FilesTooBigForDiffException {
    int n = objects1.length, m = objects2.length;
    if ((long)n * m > (long)MAX_SIZE * MAX_SIZE / 100) throw new FilesTooBigForDiffException();
    int[][] lcs = new int[n + 1][m + 1];
    for (int i = n - 1; i >= 0; i--) {
      for (int j = m - 1; j >= 0; j--) {
        lcs[i][j] = Objects.equals(objects1[i], objects2[j]) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
      }
    }
    Change first = null, last = null;
    int i = 0, j = 0;
    while (i < n || j < m) {
      if (i < n && j < m && Objects.equals(objects1[i], objects2[j])) {
        i++;
        j++;
        continue;
      }
      int start0 = i, start1 = j;
      while ((i < n || j < m) && !(i < n && j < m && Objects.equals(objects1[i], objects2[j]))) {
        if (j < m && (i == n || lcs[i][j + 1] >= lcs[i + 1][j])) j++; else i++;
      }
      Change change = new Change(start0, start1, i - start0, j - start1, null);
      if (first == null) first = change; else last.link = change;
      last = change;
    }
    return first;
  }
}
