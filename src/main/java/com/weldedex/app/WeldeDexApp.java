/*
 * Application class that records itself as the process-wide instance and keeps static state shared
 * between screens: the chapter name and description lists, and the current downloading book,
 * current download and progress. These fields last as long as the process, so one activity reads
 * what another set. The chapter lists stay null until they are set, the strings start empty, and
 * progress starts at 0.
 */
package com.weldedex.app;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;

public class WeldeDexApp extends MultiDexApplication {

	private static WeldeDexApp mInstance;
	private static ArrayList<String> chapterNames, chapterDescriptions;
	private static String currentDownloadingBook = "",currentDownloading="";
	private static Integer progress = 0;
	public static synchronized WeldeDexApp getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MultiDex.install(this);
		// getInstance returns null until this assignment has run.
		mInstance = this;
	}

	public static ArrayList<String> getChapterNames() {
		return chapterNames;
	}

	public static void setChapterNames(ArrayList<String> chapterNamesList) {
		chapterNames = chapterNamesList;
	}

	public static ArrayList<String> getChapterDescriptions() {
		return chapterDescriptions;
	}

	public static void setChapterDescriptions(ArrayList<String> chapterdescriptionList) {
		chapterDescriptions = chapterdescriptionList;
	}

	public static String getCurrentDownloadingBook() {
		return currentDownloadingBook;
	}

	public static void setCurrentDownloadingBook(String currentDownloadingBook) {
		WeldeDexApp.currentDownloadingBook = currentDownloadingBook;
	}

	public static Integer getProgress() {
		return progress;
	}

	public static void setProgress(Integer progress) {
		WeldeDexApp.progress = progress;
	}

	public static String getCurrentDownloading() {
		return currentDownloading;
	}

	public static void setCurrentDownloading(String currentDownloading) {
		WeldeDexApp.currentDownloading = currentDownloading;
	}

}
