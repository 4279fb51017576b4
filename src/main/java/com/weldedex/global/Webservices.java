/*
 * Constants used to build request addresses: a method name is appended to MAINURL, and its
 * trailing slash separates the two. Parameter names such as BookID, TopicID, SearchString and
 * ChapterID go with their methods.
 */
package com.weldedex.global;

/**
 * Addresses of the web service, its method and parameter names, and the thumbnail folder.
 */
public class Webservices {

	/**
	 * Retrofit requires a base URL that ends in a slash, and ApiCallListTest uses this value as
	 * its base.
	 */
	public static final String MAINURL = "https://www.chapters-service.example/webservice.asmx/";

	public static final String GETALLBOOKS = "GetAllBooks";
	public static final String GETALLALLTOPICSBYBOOK = "GetAllTopicsByBook";
	public static final String GETALLTOPIC_BOOKID = "BookID";
	public static final String GETALLALLCHAPTERSBYTOPIC = "GetAllChaptersByTopic";
	public static final String GETALLCHAPTERS_TOPICID = "TopicID";
	public static final String SEARCH = "Search";
	public static final String SEARCHSTRING = "SearchString";
	public static final String CHAPID = "ChapterID";
	public static final String GETALLNEWS = "GetAllNews";
	public static final String AUDIOGALLERY = "GetAudioGallery";

	public static final String IMAGE_MAINURL = "http://www.books.example/Thumbnail/";
}
