/*
 * Serves words from the text files under the internal db folder: the file list is shuffled once,
 * one file's lines are loaded and shuffled, and getWord steps through them. When the current file
 * runs out, the next file in the list is loaded, wrapping to the first. All state is static and
 * filled on first use of the class, which needs Gdx.files set.
 */
package com.belroza.cw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class LibraryWords {
    private static Array<FileHandle> list;
    private static int index = 0;
    private static int currentFileIndex = 0;
    private static Array<String> words;

    static {
        FileHandle dir = Gdx.files.internal("db");
        list = new Array<FileHandle>(dir.list());
        list.shuffle();
        words = new Array<String>();
        readWords();
    }

    private static FileHandle getNewFileHandle() {
        FileHandle fileHandle = null;
        // A file is chosen only once index has run past the last word; with the empty starting
        // list this holds at once, so the first file read is at shuffled position 1 when there are
        // two or more.
        if (index == words.size) {
            if (currentFileIndex < list.size - 1) {
                currentFileIndex++;
            } else {
                currentFileIndex = 0;
            }
            fileHandle = list.get(currentFileIndex);
        }
        return fileHandle;
    }

    private static void readWords() {
        FileHandle newFileHandle = getNewFileHandle();
        if (newFileHandle != null) {
            String[] wordsArray = newFileHandle.readString().split("\\n");
            words = new Array<String>();
            for (String word : wordsArray) {
                words.add(word);
            }
            words.shuffle();
        }
    }

    public static String getWord() {
        if (index < words.size - 1) {
            index++;
        } else {
            // Stepping index up to words.size lets readWords load the next file before index
            // restarts at 0.
            index++;
            readWords();
            index = 0;
        }
        String word = words.get(index);
        return word.toUpperCase();
    }
}
