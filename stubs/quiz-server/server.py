#!/usr/bin/env python3
"""Stand-in for the quiz server (the game's server, not rebuilt).

Usage: python3 server.py PORT. It listens on 127.0.0.1 at PORT. The app reaches it as its HTTP
proxy, so each request carries its whole URL, and it routes on the path alone: it serves the game
lists from data/, records players and their scores in memory, computes each player's total and
ranks from what was recorded, and serves the placeholder images and sounds in files/.
"""
import json
import os
import re
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
API = "/challenge/public/index.php/api/v1/"
GAMES = ("sound", "complete", "ask", "puzzel")

lock = threading.Lock()
players = []
latest = {game: {} for game in GAMES}  # game -> player id -> latest score


def score_of(player):
    mine = {game: latest[game].get(player, 0) for game in GAMES}

    def rank(game):
        return 1 + sum(1 for score in latest[game].values() if score > mine[game])

    return {"total": sum(mine.values()), "ask_rank": rank("ask"),
            "complete_rank": rank("complete"), "sound_rank": rank("sound")}


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, kind="application/json", status=200):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = urlsplit(self.path).path
        route = path[len(API):] if path.startswith(API) else None
        games = re.fullmatch(r"6/celebrity/(\w+)/all", route or "")
        score = re.fullmatch(r"player/(\d+)/celebrity/6/score/all", route or "")
        name = os.path.join(HERE, "files", os.path.basename(path))
        if games and games[1] in GAMES:
            with open(os.path.join(HERE, "data", games[1] + ".json"), "rb") as f:
                self.answer(f.read())
        elif score:
            with lock:
                self.answer(score_of(int(score[1])))
        elif route is None and os.path.isfile(name):
            kind = "image/png" if name.endswith(".png") else "audio/wav"
            with open(name, "rb") as f:
                self.answer(f.read(), kind)
        else:
            self.answer({"error": "not found"}, status=404)

    def do_POST(self):
        path = urlsplit(self.path).path
        route = path[len(API):] if path.startswith(API) else ""
        length = int(self.headers.get("Content-Length", 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode()).items()}
        game = re.fullmatch(r"(\w+)player/add", route)
        with lock:
            if route == "player/add":
                players.append({"name": form.get("name"), "email": form.get("email")})
                self.answer({"id": len(players)})
            elif game and game[1] in GAMES:
                latest[game[1]][int(form["player_id"])] = int(form["score"])
                self.answer({"player_id": int(form["player_id"]), "score": int(form["score"])})
            else:
                self.answer({"error": "not found"}, status=404)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("quiz server on 127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()
