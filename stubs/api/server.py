#!/usr/bin/env python3
"""Stand-in for the app's API server (not available here), Python standard library only.

Serves every address of utils/APIs from content.json, where {base}, {year}, {thaiyear} and {month} stand
for this server's address and today's year (Gregorian, Buddhist) and month. Activities are filtered by year and month or by
id, push tokens and settings are kept in memory, /images/NAME-WxH.png answers a solid placeholder
image of that size, and any other address answers 404.

    python3 stubs/api/server.py [--port N]     (0 picks a free port; the first line printed is the base address)
"""
import argparse
import datetime
import json
import os
import struct
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
devices = {}  # device id -> {"token": ..., "push": "1" | "0"}


def content(base):
    today = datetime.date.today()
    with open(os.path.join(HERE, "content.json"), encoding="utf-8") as f:
        text = f.read()
    text = text.replace("{base}", base).replace("{year}", str(today.year)).replace("{month}", "%02d" % today.month)
    text = text.replace("{thaiyear}", str(today.year + 543))
    return json.loads(text)


def ok(data):
    return {"meta": {"code": 200}, "data": data}


def error(code, message):
    return {"meta": {"code": code, "error_message": message}}


def activities(items, query):
    if "id" in query:
        return [a for a in items if a["id"] == query["id"]]
    year, month = query.get("year", ""), query.get("month", "")
    first, last = (year + "-" + month, year + "-" + month) if month else (year + "-01", year + "-12")

    def in_range(a):
        start = a["date_start"] if a["date_start"] != "0000-00-00" else a["date_end"]
        end = a["date_end"] if a["date_end"] != "0000-00-00" else start
        return start[:7] <= last and end[:7] >= first

    return [a for a in items if in_range(a)]


def png(width, height, name):
    color = zlib.crc32(name.encode()).to_bytes(4, "big")[:3]
    raw = b"".join(b"\x00" + color * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        base = "http://%s/" % self.headers.get("Host", "localhost")
        path = url.path
        if path.startswith("/images/") and path.endswith(".png"):
            name, _, size = path[len("/images/"):-len(".png")].rpartition("-")
            try:
                width, height = (int(n) for n in size.split("x"))
            except ValueError:
                return self.answer(404, b"Not found", "text/plain")
            return self.answer(200, png(width, height, name), "image/png")
        body = self.api(path[len("/api/"):] if path.startswith("/api/") else None, query, base)
        if body is None:
            return self.answer(404, b"Not found", "text/plain")
        self.answer(200, json.dumps(body, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def api(self, name, query, base):
        data = content(base)
        if name == "activity":
            return ok({"activitylist": activities(data["activity"]["activitylist"], query)})
        if name == "notification/register":
            if not query.get("device_id") or not query.get("token"):
                return {"status": False}
            devices.setdefault(query["device_id"], {"push": "1"})["token"] = query["token"]
            return {"status": True}
        if name == "notification/setting":
            device = devices.get(query.get("device_id"))
            if device is None or device["token"] != query.get("token"):
                return error(404, "This device has no push token.")
            device["push"] = query["status"]
            return {"meta": {"code": 200}}
        if name in data:
            return ok(data[name])
        return None

    def answer(self, code, body, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("http://localhost:%d/" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
