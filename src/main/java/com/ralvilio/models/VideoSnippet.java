package com.ralvilio.models;

/**
 * The "snippet" object of a video item; nothing reads its members.
 */
public class VideoSnippet
{
}
