/*
 * Stand-in for the device's native "ffmpeg" library: the H.264 decoding that the video frame
 * extractor uses, handed on to Debian's libavcodec. Bytes arrive in arbitrary pieces, so they are
 * parsed into packets first; each decoded frame is turned into ARGB pixels.
 */
#include <stdint.h>
#include <stdlib.h>
#include <libavcodec/avcodec.h>

static AVCodecContext *context;
static AVCodecParserContext *parser;
static AVPacket *packet;
static AVFrame *frame;

int ffmpeg_open(void) {
    const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
    if (!codec) return -1;
    context = avcodec_alloc_context3(codec);
    parser = av_parser_init(AV_CODEC_ID_H264);
    packet = av_packet_alloc();
    frame = av_frame_alloc();
    if (!context || !parser || !packet || !frame) return -1;
    return avcodec_open2(context, codec, NULL);
}

void ffmpeg_close(void) {
    if (parser) av_parser_close(parser);
    avcodec_free_context(&context);
    av_packet_free(&packet);
    av_frame_free(&frame);
    parser = NULL;
}

static uint8_t clamp(int v) {
    return v < 0 ? 0 : v > 255 ? 255 : (uint8_t) v;
}

/* The decoded YUV 4:2:0 frame as ARGB, cropped or padded to width x height. */
static void to_argb(int32_t *argb, int width, int height) {
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
            int32_t pixel = 0xFF000000;
            if (x < frame->width && y < frame->height) {
                int c = frame->data[0][y * frame->linesize[0] + x] - 16;
                int d = frame->data[1][(y / 2) * frame->linesize[1] + x / 2] - 128;
                int e = frame->data[2][(y / 2) * frame->linesize[2] + x / 2] - 128;
                pixel |= clamp((298 * c + 409 * e + 128) >> 8) << 16;
                pixel |= clamp((298 * c - 100 * d - 208 * e + 128) >> 8) << 8;
                pixel |= clamp((298 * c + 516 * d + 128) >> 8);
            }
            argb[y * width + x] = pixel;
        }
    }
}

/* Feeds size bytes; returns how many frames were decoded, the last one left in argb. */
int ffmpeg_decode(const uint8_t *data, int size, int32_t *argb, int width, int height) {
    int frames = 0;
    while (size > 0) {
        int used = av_parser_parse2(parser, context, &packet->data, &packet->size, data, size,
                                    AV_NOPTS_VALUE, AV_NOPTS_VALUE, 0);
        if (used < 0) return frames;
        data += used;
        size -= used;
        if (packet->size == 0 || avcodec_send_packet(context, packet) < 0) continue;
        while (avcodec_receive_frame(context, frame) == 0) {
            to_argb(argb, width, height);
            frames++;
        }
    }
    return frames;
}
