#!/usr/bin/env python3
"""Replacement for the app's own API server, which can't be had here (standard library only).

Serves the six URLs that src/main/res/values/strings.xml names, on the port given there, from the
data files beside this script:
  getsmsAPI, getStatusAPI, getUkhaneAPI, getJobAPI: POST {"id":"N"} -> the next page after id N
      (the items with smaller ids, highest id first, PAGE_SIZE at a time; 0 is the first page)
  getTopsmsAPI: GET -> the top messages, plain strings
  postTokenAPI: POST {"token":"..."} -> the token is kept in tokens.txt
Replies are {"error":"0","data":[...]}; a body without a usable id or token gets "error":"1".
"""
import json
import os
import sys
import xml.etree.ElementTree as ElementTree
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
STRINGS = os.path.join(HERE, "..", "..", "src", "main", "res", "values", "strings.xml")
TOKENS = os.path.join(HERE, "tokens.txt")
PAGE_SIZE = 10
PAGED = {"getsmsAPI": "messages.json", "getStatusAPI": "status.json",
         "getUkhaneAPI": "ukhane.json", "getJobAPI": "jobs.json"}


def load(name):
    with open(os.path.join(HERE, name), encoding="utf-8") as f:
        return json.load(f)["items"]


def next_page(items, last_id):
    """The items after last_id in the list's order: smaller ids, highest first."""
    newer_first = sorted(items, key=lambda item: item["id"], reverse=True)
    return [item for item in newer_first if last_id == 0 or item["id"] < last_id][:PAGE_SIZE]


def error(message):
    return {"error": "1", "message": message}


class Handler(BaseHTTPRequestHandler):
    routes = {}

    def reply(self, status, obj):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        if self.routes.get(urlsplit(self.path).path) != "getTopsmsAPI":
            return self.reply(404, error("not found"))
        self.reply(200, {"error": "0", "data": load("top.json")})

    def do_POST(self):
        name = self.routes.get(urlsplit(self.path).path)
        if name not in PAGED and name != "postTokenAPI":
            return self.reply(404, error("not found"))
        try:
            request = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"null")
        except ValueError:
            return self.reply(200, error("body is not JSON"))
        if not isinstance(request, dict):
            return self.reply(200, error("body is not a JSON object"))
        if name == "postTokenAPI":
            token = request.get("token")
            if not isinstance(token, str) or not token.strip() or token == "null":
                return self.reply(200, error("no token"))
            with open(TOKENS, "a", encoding="utf-8") as f:
                f.write(token + "\n")
            print("token received:", token, flush=True)
            return self.reply(200, {"error": "0"})
        try:
            last_id = int(str(request.get("id")))
        except ValueError:
            return self.reply(200, error("no usable id"))
        if last_id < 0:
            return self.reply(200, error("no usable id"))
        self.reply(200, {"error": "0", "data": next_page(load(PAGED[name]), last_id)})


def main():
    urls = {s.get("name"): urlsplit(s.text) for s in ElementTree.parse(STRINGS).getroot().iter("string")
            if s.get("name") in list(PAGED) + ["getTopsmsAPI", "postTokenAPI"]}
    Handler.routes = {url.path: name for name, url in urls.items()}
    port = {url.port for url in urls.values()}.pop()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("API server replacement on port", port, "serving", ", ".join(sorted(Handler.routes)), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
